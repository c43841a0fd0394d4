/*
 * Response message carrying a list of MsgData that extends BignumberRspMsgHeader, packed
 * positionally by msgpack and marked Serializable.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgData;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgCountRsp extends BignumberRspMsgHeader implements Serializable {
    @Index(5)
    public List<MsgData> data;

    /**
     * Prints the list, then seq from BignumberRspMsgHeader, then ret, msg, msgId, caller and
     * callee.
     */
    @Override
    public String toString() {
        return "MsgMsgCountRsp{" +
                "data=" + data +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
