/*
 * Msgpack reply that carries a sequence number, type, and byte payload at indexes 3 to 5 under
 * msgId 20007.
 */
package com.telberix.agreement.msgpack.base;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgForwardDataAck extends MsgHeader {


    @Index(3)
    public int seq;
    @Index(4)
    public int type;
    @Index(5)
    public byte[] data;
    public MsgForwardDataAck(int seq, int type, byte[] data) {
        msgId = 20007;
        this.seq = seq;
        this.type = type;
        this.data = data;
    }

    public MsgForwardDataAck() {

    }

    /**
     * The data bytes are left out of the string, so logging an ack never prints its payload.
     */
    @Override
    public String toString() {
        return "MsgForwardDataAck{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", seq=" + seq +
                ", type=" + type +
                '}';
    }
}
