/*
 * Single-cid query with message id 1058 that sends the cid in the body at index 3; the constructor
 * does not set callee.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidGetReq extends MsgHeader {
    @Index(3)
    public String cid;

    public MsgCidGetReq(String cid) {
        msgId = 1058;
        this.cid = cid;
    }
}
