package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 设置用户信息: every field is sent, the unchanged ones with their current values. A new e-mail or
 * phone needs the code sent to it (GetCodeType.CLIENT_GETCODE_TYPE_EDIT_USERINFO). Reply 1027
 * (AccountInfo).
 */
@Message
public class MsgSetAccountinfoReq extends MsgHeader {
    public MsgSetAccountinfoReq() {
        msgId = 1026;
    }

    @Index(3)
    public String alias = "";

    @Index(4)
    public String sms_phone = "";

    @Index(5)
    public String email = "";

    @Index(6)
    public int sound;

    @Index(7)
    public int vibrate;

    @Index(8)
    public String code = "";
}
