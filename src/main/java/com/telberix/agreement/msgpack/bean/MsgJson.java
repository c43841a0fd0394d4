/*
 * Wraps a complete JSON string as message 200. Both constructors set the id, and the two-argument
 * form also fills in caller and callee.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgJson extends MsgHeader {
    public MsgJson(String caller, String callee) {
        msgId = 200;
        this.caller = caller;
        this.callee = callee;
    }

    public MsgJson() {
        msgId = 200;
    }

    @Index(3)
    public String mJson;//这里放置完整的json字串数据
}
