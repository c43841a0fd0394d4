/*
 * Requests a verification code: the constructor sets msgId 1001, and the sender fills language,
 * account, purpose and oem, packed at positions 3 to 6 in that order.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 获取用户验证码
 */
@Message
public class MsgGetCodeReq extends MsgHeader {
    public MsgGetCodeReq() {
        msgId = 1001;
    }

    @Index(3)
    public int language_type;//语言的类型 1:中文，2:英文

    @Index(4)
    public String account;//用户的账户

    @Index(5)
    public int type;// 1表示注册 2表示找回密码

    @Index(6)
    public String oem;// oem版本号
}
