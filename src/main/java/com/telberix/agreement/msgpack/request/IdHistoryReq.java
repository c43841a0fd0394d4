/*
 * History query starting from a point in time, with message id 11, that sends the time and a
 * channels value to the callee device.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 从某个时间点开始查询历史记录
 */
@Message
public class IdHistoryReq extends MsgHeader {
    @Index(3)
    public long time;

    @Index(4)
    public int channels = 0;

    public IdHistoryReq(String callee, long time, int channels) {
        msgId = 11;
        this.callee = callee;
        this.time = time;
        this.channels = channels;
    }
}
