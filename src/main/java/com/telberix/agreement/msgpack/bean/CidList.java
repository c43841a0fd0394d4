/*
 * Msgpack record for one device list entry, where the @Index numbers 0 to 6 set each field's
 * position in the packed array. Renumbering or reordering them changes what peers decode. toString
 * prints every field, quoting the string ones.
 */
package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CidList implements Serializable {
    @Index(0)
    public String cid;
    @Index(1)
    public String sn;
    @Index(2)
    public String alias;
    @Index(3)
    public String share_account;
    @Index(4)
    public int os;
    @Index(5)
    public int regionType;
    @Index(6)
    public String vid;

    @Override
    public String toString() {
        return "CidList{" +
                "cid='" + cid + '\'' +
                ", sn='" + sn + '\'' +
                ", alias='" + alias + '\'' +
                ", share_account='" + share_account + '\'' +
                ", os=" + os +
                ", regionType=" + regionType +
                ", vid='" + vid + '\'' +
                '}';
    }
}
