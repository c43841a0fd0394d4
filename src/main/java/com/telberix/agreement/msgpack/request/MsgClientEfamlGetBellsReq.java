/*
 * Request with message id 1097 and no body fields, addressed only by putting the given cid in
 * callee.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 家庭人员列表的请求
 */
@Message
public class MsgClientEfamlGetBellsReq extends MsgHeader {
    public MsgClientEfamlGetBellsReq(String cid) {
        this.callee = cid;
        this.msgId = 1097;
    }

}
