/*
 * Header-less message-pack record of five integers (nx, ny, nr, video width and video height) at
 * positions 0 to 4.
 */
package com.telberix.agreement.msgpack.response;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class Details {

    @Index(0)
    public int nx;

    @Index(1)
    public int ny;

    @Index(2)
    public int nr;

    @Index(3)
    public int videoWidth;

    @Index(4)
    public int videoHeight;

    /**
     * The no-argument constructor lets the message-pack library create an instance before filling
     * its fields while decoding.
     */
    public Details() {
    }

    public Details(int nx, int ny, int nr, int videoWidth, int videoHeight) {
        this.nx = nx;
        this.ny = ny;
        this.nr = nr;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public String toString() {
        // Prints width and height under the short labels vw and vh.
        return "Details{" +
                "nx=" + nx +
                ", ny=" + ny +
                ", nr=" + nr +
                ", vw=" + videoWidth +
                ", vh=" + videoHeight +
                '}';
    }

}
