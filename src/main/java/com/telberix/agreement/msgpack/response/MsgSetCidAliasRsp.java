/*
 * Response message returning a cid and an alias string with the inherited response header fields,
 * packed by msgpack at positions 5 and 6.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSetCidAliasRsp extends RspMsgHeader {
    @Index(5)
    public String cid;
    @Index(6)
    public String alias;

    /**
     * Both strings are printed in single quotes, so a null value shows as 'null' inside them.
     */
    @Override
    public String toString() {
        return "MsgSetCidAliasRsp{" +
                "cid='" + cid + '\'' +
                ", alias='" + alias + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
