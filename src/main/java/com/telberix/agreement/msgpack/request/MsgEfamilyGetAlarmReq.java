/*
 * Builds the alarm-fetch request for one callee; the constructor fixes msgId at 1071 and stores
 * that callee.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 获取报警接口
 */


@Message
public class MsgEfamilyGetAlarmReq extends MsgHeader {
    public MsgEfamilyGetAlarmReq(String callee) {
        msgId = 1071;
        this.callee = callee;
    }


}
