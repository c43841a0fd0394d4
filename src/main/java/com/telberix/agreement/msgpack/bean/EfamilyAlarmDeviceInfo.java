/*
 * Two-field msgpack record with cid at index 0 and warn_enable at index 1, and no custom toString.
 */
package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class EfamilyAlarmDeviceInfo implements Serializable {
    @Index(0)
    public String cid;
    @Index(1)
    public int warn_enable;
}
