/*
 * Sends user feedback under msgId 17102: seq, time, content, the isLog flag and regType pack at
 * positions 3 to 7, and none of them is set by the constructor.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSendFeedbackReq extends MsgHeader {
    public MsgSendFeedbackReq() {
        this.msgId = 17102;
    }

    @Index(3)
    public int seq;

    @Index(4)
    public long time;

    @Index(5)
    public String content;

    @Index(6)
    public boolean isLog;

    @Index(7)
    public int regType;

    /**
     * Prints msgId, caller, callee, content and regType; seq, time and isLog are left out, and the
     * text is labelled MsgHeader rather than with this class's name.
     */
    @Ignore
    @Override
    public String toString() {
        return "MsgHeader{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", content='" + content + '\'' +
                ", regType='" + regType + '\'' +
                '}';
    }
}
