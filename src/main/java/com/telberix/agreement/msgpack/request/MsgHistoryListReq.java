/*
 * Requests the history account list for one callee, tagging it with msgId 14 in the constructor.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 获取历史账户接口
 */

@Message
public class MsgHistoryListReq extends MsgHeader {
    public MsgHistoryListReq(String callee) {
        msgId = 14;
        this.callee = callee;

    }

}
