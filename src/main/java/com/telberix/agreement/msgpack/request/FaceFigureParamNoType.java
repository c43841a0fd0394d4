/*
 * The cid and time pair plus a star value at index 2, without the type that FaceFigureParam adds
 * at index 3.
 */
package com.telberix.agreement.msgpack.request;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class FaceFigureParamNoType extends FaceFigureParamNoStar {
    @Index(2)
    public int star;

    public FaceFigureParamNoType(String cid, long time, int star) {
        super(cid, time);
        this.star = star;
    }
}
