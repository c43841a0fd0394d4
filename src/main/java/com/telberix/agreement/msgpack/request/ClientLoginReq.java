package com.telberix.agreement.msgpack.request;

import android.content.Context;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Login, register and password requests; the msgId is the AccountType's code:
 * [msgId, caller, callee, account, pass, sessid, newpass, code, countryCode, register_type].
 * pass and newpass are MD5 hex.
 */
@Message
public class ClientLoginReq extends MsgHeader {
    @Index(3)
    public String account = "";
    @Index(4)
    public String pass = "";
    @Index(5)
    public String sessid = "";
    @Index(6)
    public String newpass = "";
    @Index(7)
    public String code = "";
    @Index(8)
    public String countryCode = "";
    @Index(9)
    public int register_type;

    public ClientLoginReq() {
    }

    public ClientLoginReq(AccountType type, Context context) {
        msgId = type.type;
    }
}
