/*
 * Reports a call outcome to the backend as message 32. The result flag, timestamp, duration, type
 * and call type go at array positions 3 through 7.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * 32 上报后台发生e家亲的类型
 */
@Message
public class MsgEFamilyCallStatus extends MsgHeader {
    @Index(3)
    public int isOk;
    @Index(4)
    public long time;
    @Index(5)
    public int timeDuration;
    @Index(6)
    public int type;
    @Index(7)
    public int callType;
    /**
     * msgId keeps the MsgHeader default here. Only the two-argument constructor sets 32.
     */
    public MsgEFamilyCallStatus() {
    }

    public MsgEFamilyCallStatus(String caller, String callee) {
        super();
        this.callee = callee;
        this.caller = caller;
        msgId = 32;
    }


}
