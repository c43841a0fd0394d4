/*
 * Face or figure query parameter that extends the cid and time pair with a star value at index 2
 * and a type at index 3.
 */
package com.telberix.agreement.msgpack.request;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class FaceFigureParam extends FaceFigureParamNoStar {
    @Index(2)
    public int star;

    @Index(3)
    public int type;//0人脸  1人型

    public FaceFigureParam(String cid, long time, int star, int type) {
        super(cid, time);
        this.star = star;
        this.type = type;
    }
}
