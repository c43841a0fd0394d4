/*
 * Reply header whose wire fields after the three header slots are seq at index 3 and ret at index
 * 4.
 */
package com.telberix.agreement.msgpack.base;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class BignumberRspMsgHeader extends MsgHeader{

    @Index(3)
    public int seq;
    @Index(4)
    public int ret;
    /**
     * Marked Ignore, so msg is never written to or read from the msgpack bytes and stays null
     * after decoding.
     */
    @Ignore
    public String msg;

    @Override
    public String toString() {
        return "BignumberRspMsgHeader{" +
                "seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
