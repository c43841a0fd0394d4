/*
 * Groups a generic request and response pair that wrap opaque bytes with a type id and a sequence
 * number. The outer class has no fields of its own.
 */
package com.telberix.agreement.msgpack.base;

import com.telberix.agreement.msgpack.dp.DP;

import java.util.concurrent.atomic.AtomicLong;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class UniversalMsg {

    @Message
    public static class Request extends MsgHeader{
        @Index(3)
        public long seq;
        @Index(4)
        public int typeID;
        @Index(5)
        public byte[] req;

        /**
         * Sets msgId 20260, but seq stays 0 until assigned.
         */
        public Request() {
            super();
            msgId = 20260;
        }

        public Request(String caller, String callee, long seq,int type, byte[] bytes) {
            super();
            msgId = 20260;
            // The explicit caller replaces the session value copied by the header constructor.
            this.callee = callee;
            this.caller = caller;
            this.seq = seq;
            this.typeID = type;
            this.req = bytes;
        }

        public Request(int type, byte[] bytes) {
            super();

            msgId = 20260;
            caller =  session;
            typeID = type;
            req = bytes;
            // The sequence comes from DP.seqGenerator, so requests built this way share one
            // counter with other users of that generator.
            seq = DP.seqGenerator.incrementAndGet();
        }

    }

    @Message
    public static class Respone extends MsgHeader {
        @Index(3)
        public long seq;
        @Index(4)
        public  int typeID;
        @Index(5)
        public byte[] rsp;

        @Override
        public String toString() {
            return "Respone{" +
                    "seq=" + seq +
                    ", typeID=" + typeID +
                    ", msgId=" + msgId +
                    ", caller='" + caller + '\'' +
                    ", callee='" + callee + '\'' +
                    '}';
        }
    }

    /**
     * A counter starting at 0, separate from DP.seqGenerator, which the Request constructor uses.
     */
    public static AtomicLong seq = new AtomicLong();
}
