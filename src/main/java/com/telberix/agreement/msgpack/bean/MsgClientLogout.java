/*
 * Payload-free MsgHeader message whose no-arg constructor sets msgId 1091.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgClientLogout extends MsgHeader {
    public MsgClientLogout() {
        msgId = 1091;
    }
}
