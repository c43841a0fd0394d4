/*
 * Message-pack response carrying a cid alias at position 4 on DP.MHeader; every new instance gets
 * mId 16213.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MIDClientSetCidAliasRsp extends DP.MHeader {
    public MIDClientSetCidAliasRsp() {
        super();
        mId = 16213;
    }

    @Index(4)
    public String alias;
}
