/*
 * Verification-code submission with message id 16004, sending the account, code and token with a
 * zero sequence.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 验证码输入
 */
@Message
public class CheckCodeReq extends MsgHeader {
    @Index(3)
    int seq;

    @Index(4)
    String account;

    @Index(5)
    String code;

    @Index(6)
    String token;

    @Index(7)
    String vid;

    @Index(8)
    String vkey;


    public CheckCodeReq(String account, String code, String token) {
        msgId = 16004;
        this.account = account;
        this.code = code;
        this.token = token;
        this.seq = 0;
        // vid comes from OEMConf.getOEM(), not the getOemCode() that AdInfoReq uses; vkey is not
        // set here.
        this.vid = OEMConf.getOEM();
    }
}
