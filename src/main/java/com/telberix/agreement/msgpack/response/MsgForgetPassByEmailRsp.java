/*
 * Response message returning an email string with the inherited response header fields, packed
 * positionally by msgpack.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgForgetPassByEmailRsp extends RspMsgHeader {
    @Index(5)
    public String email;
    /**
     * Quotes email and msg in single quotes, so a null value prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "MsgForgetPassByEmailRsp{" +
                "email='" + email + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
