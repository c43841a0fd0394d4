/*
 * Adds a share of a cid for an account under msgId 1046, packing cid and account at positions 3
 * and 4.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 分享添加
 */
@Message
public class MsgShareReq extends MsgHeader {
    public MsgShareReq() {
        this.msgId = 1046;
    }

    @Index(3)
    public String cid;

    @Index(4)
    public String account;
}
