/*
 * MsgHeader message with a time and url at indexes 3 and 4; toString lists them before the
 * inherited msgId, caller and callee.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientBellPress extends MsgHeader {
    @Index(3)
    public long time;
    @Index(4)
    public String url;

    @Override
    public String toString() {
        return "MsgClientBellPress{" +
                "time=" + time +
                ", url='" + url + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    /**
     * Every instance, including ones msgpack creates through this constructor, starts with msgId
     * 16.
     */
    public MsgClientBellPress() {
        msgId = 16;
    }
}
