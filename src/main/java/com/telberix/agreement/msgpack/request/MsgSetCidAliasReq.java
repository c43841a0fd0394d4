/*
 * Sets an alias for a cid under msgId 1020, packing cid at position 3 and alias at position 4.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSetCidAliasReq extends MsgHeader {
    /**
     * Both constructors set the same msgId, so a request left empty and filled in later is tagged
     * the same as one built from cid and alias.
     */
    public MsgSetCidAliasReq() {
        this.msgId = 1020;
    }

    public MsgSetCidAliasReq(String cid, String alias) {
        this.msgId = 1020;
        this.cid = cid;
        this.alias = alias;
    }

    @Index(3)
    public String cid;

    @Index(4)
    public String alias;
}
