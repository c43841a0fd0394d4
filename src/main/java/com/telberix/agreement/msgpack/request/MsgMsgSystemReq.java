/*
 * Fetches system messages under msgId 16608, sending only the header and a seq at position 3.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

// 获取系统消息
@Message
public class MsgMsgSystemReq extends MsgHeader {
    public MsgMsgSystemReq() {
        this.msgId = 16608;
    }

    @Index(3)
    public int seq;
}
