/*
 * Message carrying a list of MsgTimeData that extends the plain MsgHeader rather than the response
 * header, so its toString shows only msgId, caller and callee besides the list.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgTimeData;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgHistoryListBaseRsp extends MsgHeader {


    /**
     * Packed at position 3, not 5 as in the response classes.
     */
    @Index(3)
    public List<MsgTimeData> dateList;


    @Override
    public String toString() {
        return "MsgHistoryListBaseRsp{" +
                "dateList=" + dateList +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
