/*
 * History-related message that holds a time value at array position 3 and an error code at
 * position 4. No constructor sets msgId, so it keeps the MsgHeader default.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 历史消息相关
 */
@Message
public class MsgHistoryInfo extends MsgHeader {
    @Index(3)
    public int time;
    @Index(4)
    public int err;

    @Override
    public String toString() {
        return "MsgHistoryInfo{" +
                "time=" + time +
                ", err=" + err +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
