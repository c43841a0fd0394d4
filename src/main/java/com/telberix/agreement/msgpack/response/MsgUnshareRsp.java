/*
 * Response message returning a cid and an account string with the inherited response header
 * fields, packed by msgpack at positions 5 and 6.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message

public class MsgUnshareRsp extends RspMsgHeader{
    @Index(5)
    public String cid;
    @Index(6)
    public String account;

    /**
     * Prints cid and account first, then the inherited ret, msg, msgId, caller and callee.
     */
    @Override
    public String toString() {
        return "MsgUnshareRsp{" +
                "cid='" + cid + '\'' +
                ", account='" + account + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
