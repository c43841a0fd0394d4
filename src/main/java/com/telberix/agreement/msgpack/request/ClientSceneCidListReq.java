/*
 * Scene cid list request with message id 16218, sending a zero sequence and a UTC time.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 场景CID列表请求
 */
@Message
public class ClientSceneCidListReq extends MsgHeader {
    @Index(3)
    public long seq = 0;

    /**
     * UTC时间
     */
    @Index(4)
    public long time;

    public ClientSceneCidListReq() {
        msgId = 16218;
    }

    public ClientSceneCidListReq(long time, String cid) {
        msgId = 16218;
        // The cid goes into caller here, not callee.
        this.caller = cid;
        this.time = time;
    }
}
