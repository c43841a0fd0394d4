/*
 * Msgpack record of a device's cid, os, alias and warn_enable, packed in that index order.
 * EfamilyAlarmDeviceInfo reuses cid and warn_enable but at indexes 0 and 1, so the two layouts are
 * not interchangeable.
 */
package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class EfamilyAlarmDeviceData implements Serializable {
    @Index(0)
    public String cid;
    @Index(1)
    public int os;
    @Index(2)
    public String alias;
    @Index(3)
    public int warn_enable;

    @Override
    public String toString() {
        return "EfamilyAlarmDeviceData{" +
                "cid='" + cid + '\'' +
                ", os=" + os +
                ", alias='" + alias + '\'' +
                ", warn_enable=" + warn_enable +
                '}';
    }
}
