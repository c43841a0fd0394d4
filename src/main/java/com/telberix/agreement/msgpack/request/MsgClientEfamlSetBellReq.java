/*
 * Request with message id 1095 that sends a list of strings to the device named in callee; the
 * list stays null until assigned.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 家属列表
 */
@Message
public class MsgClientEfamlSetBellReq extends MsgHeader {
    @Index(3)
    public List<String> list;

    public MsgClientEfamlSetBellReq(String cid) {
        this.callee = cid;
        this.msgId = 1095;
    }
}
