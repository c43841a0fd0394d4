/*
 * Response message returning a cid string with the inherited response header fields, packed
 * positionally by msgpack.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgUnbindCidRsp extends RspMsgHeader {
    /**
     * Packed at position 5, and because toString quotes it, a null prints as 'null'.
     */
    @Index(5)
    public String cid;

    @Override
    public String toString() {
        return "MsgUnbindCidRsp{" +
                "cid='" + cid + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
