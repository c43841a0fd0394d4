package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 设置用户信息: [msgId, caller, callee, sound, vibrate, sms_phone, alias, email, code]. Every field
 * is sent, the unchanged ones with their current values; a new e-mail or phone needs the code sent
 * to it (GetCodeType.CLIENT_GETCODE_TYPE_EDIT_USERINFO). Reply 1027 (AccountInfo).
 */
@Message
public class MsgSetAccountinfoReq extends MsgHeader {
    public MsgSetAccountinfoReq() {
        msgId = 1026;
    }

    @Index(3)
    public int sound;

    @Index(4)
    public int vibrate;

    @Index(5)
    public String sms_phone = "";

    @Index(6)
    public String alias = "";

    @Index(7)
    public String email = "";

    @Index(8)
    public String code = "";
}
