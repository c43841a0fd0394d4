/*
 * Payload-free MsgHeader query addressed by both caller and callee, with msgId 1106 set after
 * them.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgClientMagGetInfo extends MsgHeader {

    public MsgClientMagGetInfo(String caller, String callee) {
        this.caller = caller;
        this.callee = callee;
        msgId = 1106;
    }

}
