/*
 * Terminal request to cancel, sent as message 31 and carrying only the inherited header fields.
 * The constructor fixes msgId, and toString prints the id, caller and callee.
 */
package com.telberix.agreement.msgpack.bean;

import org.msgpack.annotation.Message;

import com.telberix.agreement.msgpack.base.MsgHeader;

/***
 * 31 终端请求取消
 */
@Message
public class MsgEfamilyCallCancel extends MsgHeader {

    public MsgEfamilyCallCancel() {
        super();
        this.msgId = 31;
    }

    @Override
    public String toString() {
        return "MsgEfamilyCallCancel{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
