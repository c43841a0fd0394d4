/*
 * Bind request with message id 1016 that carries the cid, rebind flag, timezone, alias, MAC and
 * bind code after the header; it is also Serializable.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgBindCidReq extends MsgHeader implements Serializable {
    @Index(3)
    public String cid;

    @Index(4)
    public int is_rebind;

    @Index(5)
    public String timezone;

    @Index(6)
    public String alias;

    @Index(7)
    public String mac;
    @Index(8)
    public String bindCode;

    /**
     * This form only addresses the cid through callee and sets the id, so every body field, the
     * body cid included, stays null or 0.
     */
    public MsgBindCidReq(String cid) {
        this.callee = cid;
        this.msgId = 1016;
    }

    /**
     * The cid goes into both callee and the body, and rebind becomes is_rebind; bindCode is not
     * printed by toString.
     */
    public MsgBindCidReq(String cid, int rebind, String timezone, String alias, String mac, String bindCode) {
        this.msgId = 1016;
        this.callee = cid;
        this.cid = cid;
        this.is_rebind = rebind;
        this.timezone = timezone;
        this.alias = alias;
        this.mac = mac;
        this.bindCode = bindCode;
    }

    @Override
    public String toString() {
        // Shows the body fields but not the header values.
        return "MsgBindCidReq{" +
                "cid='" + cid + '\'' +
                ", is_rebind=" + is_rebind +
                ", timezone='" + timezone + '\'' +
                ", alias='" + alias + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
