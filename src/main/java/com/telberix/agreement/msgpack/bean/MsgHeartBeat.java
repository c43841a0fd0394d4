/*
 * Heartbeat message with id 2 and no fields beyond the inherited header.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/***
 * msgId 2 心跳包
 */
@Message
public class MsgHeartBeat extends MsgHeader {
    public MsgHeartBeat() {
        super();
        this.msgId = 2;
    }
}
