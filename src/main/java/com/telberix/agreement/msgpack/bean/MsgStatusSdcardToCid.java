/*
 * Asks for the SD card status of a cid, sent as message 111, with that cid at array position 3.
 * The only constructor takes caller and callee.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * MSG ID 111 请求CID 的sd卡状态
 */
@Message
public class MsgStatusSdcardToCid extends MsgHeader {
    @Index(3)
    public String cid;

    public MsgStatusSdcardToCid(String caller, String callee) {
        super();
        this.msgId = 111;
        this.caller = caller;
        this.callee = callee;
    }


}
