/*
 * Message-pack response adding a single token string at position 5 to the inherited header.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class DeactivateCodeRsp extends BignumberRspMsgHeader {

    @Index(5)
    public String token;


    @Override
    public String toString() {
        // Puts the token first, then the header fields seq, ret, msg, msgId, caller and callee.
        return "DeactivateCodeRsp{" +
                "token='" + token + '\'' +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
