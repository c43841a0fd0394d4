/*
 * Response message returning a cid, an account and a list of String data with the inherited
 * response header fields, packed by msgpack at positions 5, 6 and 7.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgShareListRsp extends RspMsgHeader {
    @Index(5)
    public String cid;
    @Index(6)
    public String account;
    /**
     * Printed by the list's own toString, so standard Java lists show as bracketed,
     * comma-separated elements.
     */
    @Index(7)
    public List<String> data;

    @Override
    public String toString() {
        return "MsgShareListRsp{" +
                "cid='" + cid + '\'' +
                ", account='" + account + '\'' +
                ", data=" + data +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
