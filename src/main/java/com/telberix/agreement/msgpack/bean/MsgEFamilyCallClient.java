/*
 * Carries the reply for message id 29 between caller and callee. It adds a time value and a URL to
 * the inherited header fields. Both constructors fix msgId at 29, and toString prints every field
 * for logging.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * 29 回应请求的服务类型
 */
@Message
public class MsgEFamilyCallClient extends MsgHeader {
    /**
     * MessagePack writes this object as an array, and these two fields take positions 3 and 4.
     */
    @Index(3)
    public int time;
    @Index(4)
    public String url;

    public MsgEFamilyCallClient(String caller, String callee) {
        super();
        this.caller = caller;
        this.callee = callee;
        this.msgId = 29;
    }

    public MsgEFamilyCallClient() {
        super();
        this.msgId = 29;
    }


    @Override
    public String toString() {
        return "MsgEFamilyCallClient{" +
                "time=" + time +
                ", url='" + url + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
