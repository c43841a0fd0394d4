/*
 * Doorbell message deletion with message id 1085, addressed through callee; the constructor does
 * not set timeBegin, so it stays 0 until assigned.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 删除门铃的消息
 */
@Message
public class MsgClientBellCallDeleteReq extends MsgHeader {
    /**
     * -1为清空数据
     */
    @Index(3)
    public long timeBegin;


    public MsgClientBellCallDeleteReq(String cid) {
        this.msgId = 1085;
        this.callee = cid;
    }
}
