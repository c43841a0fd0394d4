/*
 * Msgpack record of one status value and its time, packed status first; despite the name it holds
 * a single entry, not a list.
 */
package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MagStatusList implements Serializable {
    @Index(0)
    public int status;
    @Index(1)
    public long time;


    @Override
    public String toString() {
        return "MagStatusList{" +
                "status=" + status +
                ", time=" + time +
                '}';
    }
}
