/*
 * Asks for the unread-message count under msgId 16600.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

// 获取未读消息数量命令请求
@Message
public class MsgMsgCountReq extends MsgHeader {

    public MsgMsgCountReq() {
        this.ReqSeq = 0;
        this.msgId = 16600;
    }

    /**
     * Package-private, so only code in this package can change it; the constructor pins it to 0.
     */
    @Index(3)
    int ReqSeq;
}
