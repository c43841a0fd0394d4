/*
 * Response message returning a cid and an account string with the inherited response header
 * fields, packed by msgpack at positions 5 and 6.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgShareRsp extends RspMsgHeader{
    /**
     * cid takes position 5 and account position 6, and swapping them changes the wire layout.
     */
    @Index(5)
    public String cid;
    @Index(6)
    public String account;

    @Override
    public String toString() {
        return "MsgShareRsp{" +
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
