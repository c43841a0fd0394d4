/*
 * Requests the cid list for a caller under msgId 16204, using the BignumberRspMsgHeader base
 * instead of MsgHeader.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgSeqCidlistReq extends BignumberRspMsgHeader {

    public MsgSeqCidlistReq(String caller) {
        this.msgId = 16204;
        this.caller = caller;
    }

}
