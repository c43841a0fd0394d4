/*
 * Fetches feedback under msgId 17100, carrying only the header and a seq at position 3.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsggetFeedbackReq extends MsgHeader {
    public MsggetFeedbackReq() {
        this.msgId = 17100;
    }

    @Index(3)
    public int seq;


}
