/*
 * Cid list request with message id 1028 and no body fields; only caller is set.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgCidlistReq extends MsgHeader {
    public MsgCidlistReq(String caller) {
        msgId = 1028;
        this.caller = caller;
    }
}
