/*
 * Request sent to one callee under msgId 20; it carries no fields beyond the header.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 获取maskInfo以及upload的url
 */
@Message
public class MsgRelayMaskInfoReq extends MsgHeader {


    /**
     * Leaves msgId and callee at MsgHeader's defaults; only the callee constructor sets msgId to
     * 20.
     */
    public MsgRelayMaskInfoReq() {
    }

    public MsgRelayMaskInfoReq(String callee) {
        this.callee = callee;
        msgId = 20;

    }
}
