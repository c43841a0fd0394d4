/*
 * Requests the share list of one cid under msgId 1050; cid packs at position 3 and starts null.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 获取分享列表
 */

@Message
public class MsgShareListReq extends MsgHeader {

    @Index(3)
    public String cid;

    public MsgShareListReq() {
        this.msgId = 1050;
    }

}
