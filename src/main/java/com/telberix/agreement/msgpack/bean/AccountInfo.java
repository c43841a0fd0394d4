/*
 * Reads and writes the account-settings array by position. The first five positions belong to the
 * header, and this class adds positions 5 to 10; each is optional, so a reply that ends early
 * leaves the rest zero or null.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * Account settings (1025, 1027):
 * [msgId, caller, callee, ret, msg, vid, sound, vibrate, sms_phone, alias, email].
 */
@Message
public class AccountInfo extends RspMsgHeader implements Serializable {
    @Index(5)
    @Optional
    public int vid;
    @Index(6)
    @Optional
    public int sound;
    @Index(7)
    @Optional
    public int vibrate;
    @Index(8)
    @Optional
    public String sms_phone;
    @Index(9)
    @Optional
    public String alias;
    @Index(10)
    @Optional
    public String email;
}
