/*
 * Packs and unpacks the four positions of the type 18 body, and no field is optional, so a shorter
 * array fails to read. msgpack uses the no-argument constructor when reading.
 */
package com.telberix.agreement.msgpack.bean;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Body of the universal message type 18: [cid, type, peopleId, ret].
 */
@Message
public class DeleteFaceReq {
    @Index(0)
    public String cid;
    @Index(1)
    public int type;
    @Index(2)
    public String peopleId;
    @Index(3)
    public int ret;

    public DeleteFaceReq() {
    }

    public DeleteFaceReq(String cid, int type, String peopleId, int ret) {
        this.cid = cid;
        this.type = type;
        this.peopleId = peopleId;
        this.ret = ret;
    }
}
