/*
 * Gyro configuration query with message id 1116 that sends one key string to the device named in
 * callee.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 获取守护设备陀螺系统信息
 */
@Message
public class MsgDevGYROCfgReq extends MsgHeader {
    @Index(3)
    public String key;

    public MsgDevGYROCfgReq(String callee, String key) {
        msgId = 1116;
        this.key = key;
        this.callee = callee;
    }
}
