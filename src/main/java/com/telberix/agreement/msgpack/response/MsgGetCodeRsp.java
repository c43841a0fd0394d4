/*
 * Response message returning an sms_phone string with the inherited response header fields, packed
 * positionally by msgpack.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgGetCodeRsp extends RspMsgHeader {
    /**
     * Packed at position 5 of the msgpack array, so renumbering it breaks decoding of messages
     * from peers.
     */
    @Index(5)
    public String sms_phone;

    @Override
    public String toString() {
        return "MsgGetCodeRsp{" +
                "sms_phone='" + sms_phone + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
