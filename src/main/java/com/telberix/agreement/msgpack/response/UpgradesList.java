/*
 * Msgpack message of three strings and an int type at positions 0 to 3, also marked Serializable.
 */
package com.telberix.agreement.msgpack.response;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class UpgradesList  implements Serializable{

    @Index(0)
    public String versionAttr;
    @Index(1)
    public String urlAttr;

    @Index(2)
    public String md5;
    @Index(3)
    public int type;

    /**
     * Public no-arg constructor that leaves every field at its default value.
     */
    public UpgradesList(){

    }

}
