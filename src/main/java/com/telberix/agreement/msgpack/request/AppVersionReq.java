/*
 * Version query with message id 17206, carrying a zero sequence, os code 2 and the OEM code read
 * from OEMConf at construction time.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 获取版本号的请求
 */
@Message
public class AppVersionReq extends MsgHeader {
    @Index(3)
    int ReqSeq;

    @Index(4)
    int os;

    @Index(5)
    String oem;

    public AppVersionReq() {
        msgId = 17206;
        os = 2;
        oem = OEMConf.getOemCode();
        ReqSeq = 0;
    }
}
