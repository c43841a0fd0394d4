/*
 * Request for a deactivation verification code with message id 16016, carrying a zero sequence,
 * the language type taken from the Context, and the OEM value.
 */
package com.telberix.agreement.msgpack.request;

import android.content.Context;

import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.utils.Utils;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 取消激活验证码获取
 */
@Message
public class DeactivateCodeReq extends MsgHeader {
    @Index(3)
    int seq;

    @Index(4)
    int language_type;

    @Index(5)
    public String vid;

    @Index(6)
    public String vkey;


    public DeactivateCodeReq(Context context) {
        msgId = 16016;
        language_type = Utils.getLanguageType(context);
        this.seq = 0;
        // vid and vkey are both public, but only vid is filled here, from OEMConf.getOEM().
        this.vid = OEMConf.getOEM();
    }
}
