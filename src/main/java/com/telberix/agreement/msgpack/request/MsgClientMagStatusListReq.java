/*
 * Status list request with message id 1092, sent to callee with a time range at indices 3 and 4
 * that stays 0 until assigned.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 用户状态的列表
 */
@Message
public class MsgClientMagStatusListReq extends MsgHeader {
    @Index(3)
    public long timeBegin;

    @Index(4)
    public long timeEnd;

    public MsgClientMagStatusListReq(String callee) {
        this.callee = callee;
        msgId = 1092;
    }

}
