/*
 * Payload-free MsgHeader command: the only constructor sets msgId 118 and the callee, leaving
 * caller unset.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgCidSdcardFormat extends MsgHeader {

    public MsgCidSdcardFormat(String callee) {
        this.msgId = 118;
        this.callee = callee;
    }

}
