/*
 * Requests the security message list between a caller and a callee, tagged with msgId 1081.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 安防消息查看
 */
@Message
public class MsgEfamilyMsgSafeListReq extends MsgHeader {
    public MsgEfamilyMsgSafeListReq(String caller, String callee) {
        msgId = 1081;
        this.caller = caller;
        this.callee = callee;
    }

    /**
     * Packed at position 3; the constructor does not set it, so it stays 0 until assigned.
     */
    @Index(3)
    public long time;
}
