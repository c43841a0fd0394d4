/*
 * Message-pack response with no body fields of its own, so only the inherited header fields
 * travel; toString lists seq, ret, msg, msgId, caller and callee.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Message;

@Message
public class DeactivateAccountRsp extends BignumberRspMsgHeader {

    @Override
    public String toString() {
        return "DeactivateAccountRsp{" +
                "seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
