/*
 * Cancels a share of a cid with an account under msgId 1048, packing cid at position 3 and account
 * at position 4.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 取消分享
 */


@Message
public class MsgUnshareReq extends MsgHeader {
    public MsgUnshareReq() {
        this.msgId = 1048;
    }

    @Index(3)
    public String cid;

    @Index(4)
    public String account;
}
