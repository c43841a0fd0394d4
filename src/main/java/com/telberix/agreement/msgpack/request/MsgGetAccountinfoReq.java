/*
 * Asks for the current user's account information; it carries only the header, with msgId set to
 * 1024.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 获取用户信息
 */
@Message
public class MsgGetAccountinfoReq extends MsgHeader {
    public MsgGetAccountinfoReq() {
        msgId = 1024;
    }

}
