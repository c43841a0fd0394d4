package com.telberix.agreement.msgpack.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * One device of the device list: [cid, sn, alias, share_account, os, regionType, vid, version,
 * net, netName, sdcard, err, battery, signal, is_recv_warn]; the fields after cid may be left out.
 */
@Message
public class MsgCidData implements Serializable {
    @Index(0)
    public String cid;
    @Index(1)
    @Optional
    public String sn;
    @Index(2)
    @Optional
    public String alias;
    @Index(3)
    @Optional
    public String share_account;
    @Index(4)
    @Optional
    public int os;
    @Index(5)
    @Optional
    public int regionType;
    @Index(6)
    @Optional
    public String vid;
    @Index(7)
    @Optional
    public String version;
    @Index(8)
    @Optional
    public int net;
    @Index(9)
    @Optional
    public String netName;
    @Index(10)
    @Optional
    public int sdcard;
    @Index(11)
    @Optional
    public int err;
    @Index(12)
    @Optional
    public int battery;
    @Index(13)
    @Optional
    public int signal;
    @Index(14)
    @Optional
    public int is_recv_warn;

    public MsgCidData() {
    }

    /**
     * The alias, or the cid when no alias is set.
     */
    public String getFinalAlias() {
        return TextUtils.isEmpty(alias) ? cid : alias;
    }

    @Override
    public String toString() {
        return "MsgCidData{cid='" + cid + "', alias='" + alias + "', os=" + os + ", net=" + net + '}';
    }
}
