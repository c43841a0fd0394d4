/*
 * Alarm list query with message id 1100, the 0x44C in the class comment, sent to callee with a UTC
 * time that is filled in after construction.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 查询报警的列表
 *
 * 0x44C
 */
@Message
public class MsgClientEfamlMsgListReq extends MsgHeader {
    @Index(3)
    /**
     * UTC时间
     */
    public long time;

    public MsgClientEfamlMsgListReq(String callee) {
        this.callee = callee;
        msgId = 1100;
    }
}
