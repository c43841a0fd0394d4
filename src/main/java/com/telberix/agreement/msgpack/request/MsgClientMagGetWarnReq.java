/*
 * Warning query with message id 1104 that has no body fields; caller and callee are both set from
 * the arguments.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 查询预警
 * callee 查询人的cid
 * callerId 预警功能的id
 */
@Message
public class MsgClientMagGetWarnReq extends MsgHeader {
    public MsgClientMagGetWarnReq(String callerCid, String calleeCid) {
        this.caller = callerCid;
        this.callee = calleeCid;
        msgId = 1104;
    }
}
