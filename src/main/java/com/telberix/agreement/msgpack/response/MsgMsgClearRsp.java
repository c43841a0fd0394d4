/*
 * Response message returning a cid. It extends BignumberRspMsgHeader, whose seq field appears in
 * toString, and exposes the cid through MsgTypeMap.CidAware.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgClearRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware {
    @Index(5)
    public String cid;

    @Override
    public String toString() {
        return "MsgMsgClearRsp{" +
                "cid='" + cid + '\'' +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    /**
     * Returns the packed cid field directly, so the result is null until the field is set or
     * decoded.
     */
    @Override
    public String cid() {
        return cid;
    }
}
