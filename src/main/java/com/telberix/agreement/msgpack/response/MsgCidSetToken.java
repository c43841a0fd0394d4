/*
 * Message-pack message on MsgHeader carrying a push token, a bundle id and a push type at
 * positions 3 to 5, with msgId set to 1083 by both constructors.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidSetToken extends MsgHeader {

    /**
     * msgpush 1025
     * phone token 1026
     */
    @Index(3)
    public String token = "";
    @Index(4)
    public String bundleId = "";
    @Index(5)
    public int pushType = 0;

    /**
     * The empty-string and zero initializers remain only with this constructor; the three-argument
     * one overwrites them with its arguments, null included.
     */
    public MsgCidSetToken() {
        super();
        msgId = 1083;
    }

    /**
     * @param token    token
     * @param bundleId bundleid
     * @param pushType 1025-get 1026 - phone token
     */
    public MsgCidSetToken(String token, String bundleId, int pushType) {
        super();
        msgId = 1083;
        this.token = token;
        this.bundleId = bundleId;
        this.pushType = pushType;
    }

}
