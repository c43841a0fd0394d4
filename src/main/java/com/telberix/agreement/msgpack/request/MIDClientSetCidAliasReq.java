/*
 * Alias change for a cid on DP.MHeader with mId 16212.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 设置cid的别名
 */
@Message
public class MIDClientSetCidAliasReq extends DP.MHeader {
    @Index(4)
    public String alias;

    public MIDClientSetCidAliasReq() {
        mId = 16212;
    }

    /**
     * The cid is addressed through callee, and the new name travels at index 4.
     */
    public MIDClientSetCidAliasReq(String cid, String alias) {
        mId = 16212;
        callee = cid;
        this.alias = alias;
    }
}
