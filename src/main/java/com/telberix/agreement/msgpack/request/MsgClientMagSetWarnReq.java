/*
 * Warning setting with message id 1102, addressed by caller and callee, with the warn id at index
 * 3, which the constructor leaves at 0.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 预警的设置
 * callee 查询人的cid
 * warn 预警功能的id
 */
@Message
public class MsgClientMagSetWarnReq extends MsgHeader {
    @Index(3)
    public int warn;
    public MsgClientMagSetWarnReq(String caller, String callee) {
        this.caller = caller;
        this.callee = callee;
        msgId = 1102;
    }
}
