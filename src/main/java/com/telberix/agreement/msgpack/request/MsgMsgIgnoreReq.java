/*
 * Marks messages as ignored under msgId 16606, with seq at position 3 and the target cid at
 * position 4.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

// 忽略消息
@Message
public class MsgMsgIgnoreReq extends MsgHeader {
    public MsgMsgIgnoreReq() {
        this.msgId = 16606;
    }

    @Index(3)
    public int seq;

    @Index(4)
    public String cid; // cid如果为空，表示删除所有消息
}
