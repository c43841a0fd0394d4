/*
 * Carries an email password-recovery request from caller to callee under msgId 1060.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 邮箱找回密码
 */


@Message
public class MsgForgetPassByEmailReq extends MsgHeader {
    public MsgForgetPassByEmailReq(String caller, String callee) {
        msgId = 1060;
        this.caller = caller;
        this.callee = callee;

    }

    /**
     * language_type, account and oem are not set by the constructor, so they stay 0 or null until
     * assigned before packing.
     */
    @Index(3)
    public int language_type;
    @Index(4)
    public String account;
    @Index(5)
    public String oem;
}
