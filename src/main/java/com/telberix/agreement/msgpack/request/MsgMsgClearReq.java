/*
 * Clears messages under msgId 16604; seq and cid pack at positions 3 and 4 and start as 0 and
 * null.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgClearReq extends MsgHeader {
    public MsgMsgClearReq() {
        this.msgId = 16604;
    }

    @Index(3)
    public int seq;

    @Index(4)
    public String cid;//如果为空,则清除用户的信息

}
