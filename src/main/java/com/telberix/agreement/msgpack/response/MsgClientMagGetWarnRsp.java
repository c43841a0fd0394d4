/*
 * Message-pack response on RspMsgHeader with one integer warn value at position 5.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientMagGetWarnRsp extends RspMsgHeader {

    @Index(5)
    public int warn;

    /**
     * Calls the parent constructor first, then sets msgId to 1105, so this id replaces anything
     * the header constructor assigned.
     */
    public MsgClientMagGetWarnRsp() {
        super();
        msgId = 1105;
    }

    @Override
    public String toString() {
        return "MsgClientMagGetWarnRsp{" +
                "warn=" + warn +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
