/*
 * Message-pack response on RspMsgHeader with no body fields, so only the header fields are
 * carried.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgClientMagSetWarnRsq extends RspMsgHeader {
    /**
     * Sets msgId to 1103 after the parent constructor has run.
     */
    public MsgClientMagSetWarnRsq() {
        super();
        msgId = 1103;
    }

    @Override
    public String toString() {
        return "MsgClientMagSetWarnRsq{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
