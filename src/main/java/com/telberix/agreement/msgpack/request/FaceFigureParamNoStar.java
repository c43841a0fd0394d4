/*
 * Base parameter holding a cid and a millisecond time at indices 0 and 1; FaceFigureParamNoType
 * and FaceFigureParam carry the numbering on at 2 and 3.
 */
package com.telberix.agreement.msgpack.request;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class FaceFigureParamNoStar implements Serializable {
    @Index(0)
    public String cid;

    @Index(1)
    public long time; //毫秒

    public FaceFigureParamNoStar(String cid, long time) {
        this.cid = cid;
        this.time = time;
    }
}
