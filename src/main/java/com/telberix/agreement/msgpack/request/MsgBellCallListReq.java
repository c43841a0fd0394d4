/*
 * Doorbell call list request with message id 1069, sent to the device cid through callee.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 门铃呼叫信息的请求
 */
@Message
public class MsgBellCallListReq extends MsgHeader {
    @Index(3)
    public long timeBegin;

    @Index(4)
    public long timeEnd;


    /**
     * This form leaves timeBegin and timeEnd at 0, while the other constructor sets both.
     */
    public MsgBellCallListReq(String cid) {
        msgId = 1069;
        this.callee = cid;
    }

    public MsgBellCallListReq(String cid, long begin, long end) {
        msgId = 1069;
        this.callee = cid;
        timeBegin = begin;
        timeEnd = end;
    }
}
