/*
 * Alarm-message deletion request with message id 1108, addressed only by callee and carrying no
 * body fields.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 删除报警信息
 */
@Message
public class ClientDelEfamlMsgReq extends MsgHeader {
    public ClientDelEfamlMsgReq(String callee) {
        msgId = 1108;
        this.callee = callee;
    }
}
