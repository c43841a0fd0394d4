/*
 * Fetches a message list under msgId 16602; seq, cid and time pack at positions 3 to 5 and start
 * at zero or null.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

// 获取消息列表
@Message
public class MsgMsgListReq extends MsgHeader {
    public MsgMsgListReq() {
        this.msgId = 16602;
    }

    @Index(3)
    public int seq;

    @Index(4)
    public String cid; // cid为空,表示获取所有未读消息

    @Index(5)
    public long time; // 时间为0,表示获取最新的消息
}
