/*
 * Unbinds a cid between caller and callee under msgId 1018.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 解绑cid
 */
@Message
public class MsgUnbindCidReq extends MsgHeader {
    public MsgUnbindCidReq(String caller, String callee) {
        this.msgId=1018;
        this.caller = caller;
        this.callee = callee;
    }



    /**
     * Not set by the constructor, so it stays null until assigned before packing.
     */
    @Index(3)
    public String cid;
}
