/*
 * Builds the family-list request addressed to one callee, with msgId fixed at 1075 by the
 * constructor.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 获取家庭列表信息
 */
@Message
public class MsgEfamilyListReq extends MsgHeader {
    public MsgEfamilyListReq(String callee) {
        msgId = 1075;
        this.callee = callee;
    }
}
