/*
 * Msgpack message of three strings, vid, key and seceret, packed at positions 0, 1 and 2, and
 * marked Serializable.
 */
package com.telberix.agreement.msgpack.response;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class VidInfoRsp implements Serializable {
    @Index(0)
    public String vid;
    @Index(1)
    public String key;
    @Index(2)
    public String seceret;


    public VidInfoRsp() {
    }
}
