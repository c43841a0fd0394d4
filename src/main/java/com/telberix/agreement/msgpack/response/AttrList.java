/*
 * Header-less message-pack record of app name, upgrade string and OS, stored at array positions 0
 * to 2 and also Java-serializable.
 */
package com.telberix.agreement.msgpack.response;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class AttrList implements Serializable{
    @Index(0)
    public String appName;

    @Index(1)
    public String versionUpgrade;

    @Index(2)
    public int os;

}
