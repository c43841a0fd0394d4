/*
 * Generic reply header with ret at index 3 and msg at index 4.
 */
package com.telberix.agreement.msgpack.base;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class RspMsgHeader extends MsgHeader{

    /**
     * Unlike BignumberRspMsgHeader, index 3 here is ret and the message text is carried on the
     * wire.
     */
    @Index(3) public int ret;
    @Index(4) public String msg;

    @Override
    public String toString() {
        return "RspMsgHeader{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
