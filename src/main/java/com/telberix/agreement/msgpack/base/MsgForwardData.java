/*
 * Msgpack message that carries an opaque byte payload of a given type to a list of target cids,
 * with a sequence number and an ask value. Fields follow the header at indexes 3 through 7.
 */
package com.telberix.agreement.msgpack.base;

import java.util.Arrays;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgForwardData extends MsgHeader {

    @Index(3)
    public int seq;
    @Index(4)
    public String[] cids;
    @Index(5)
    public int ask;
    @Index(6)
    public int type;
    @Index(7)
    public byte[] data;

    /**
     * Leaves msgId at the header default of -1 and every field unset. Only the full constructor
     * assigns 20006.
     */
    public MsgForwardData(){}

    public MsgForwardData(int seq, String[] cids, int ask, int type, byte[] data) {
        msgId = 20006;
        this.seq = seq;
        this.cids = cids;
        this.ask = ask;
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        // Decodes data with the platform default charset; unset data prints as null.
        return "MsgForwardData{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", seq=" + seq +
                ", cids=" + Arrays.toString(cids) +
                ", ask=" + ask +
                ", type=" + type +
                ", data=" + (data == null ? "null" : new String(data)) +
                '}';
    }
}
