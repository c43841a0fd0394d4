/*
 * Message-pack response on RspMsgHeader whose only body field, at position 5, is a list of
 * CallListData entries.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.CallListData;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgBellCallListRsp extends RspMsgHeader {

    @Index(5)
    public List<CallListData> data;

    @Override
    public String toString() {
        // Prints the list through its own toString, then ret, msg, msgId, caller and callee.
        return "MsgBellCallListRsp{" +
                "data=" + data +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
