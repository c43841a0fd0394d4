/*
 * Logout message with id 102. Its only constructor requires caller and callee, so there is no
 * no-argument form.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/***
 * 注销
 */
@Message
public class MsgLogout extends MsgHeader {

    public MsgLogout(String caller, String callee) {
        msgId = 102;
        this.caller = caller;
        this.callee = callee;
    }
}
