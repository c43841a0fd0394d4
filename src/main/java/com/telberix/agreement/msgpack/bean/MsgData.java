package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * One message of a message list: [cid, alias, share_account, binding_account, version, title,
 * os, push_type, err, time, count, temp, tly, objects, names, urllist]; the fields after cid may
 * be left out.
 */
@Message
public class MsgData implements Serializable {
    @Index(0) public String cid;
    @Index(1) @Optional public String alias;
    @Index(2) @Optional public String share_account;
    @Index(3) @Optional public String binding_account;
    @Index(4) @Optional public String version;
    @Index(5) @Optional public String title;
    @Index(6) @Optional public int os;
    @Index(7) @Optional public int push_type;
    @Index(8) @Optional public int err;
    @Index(9) @Optional public long time;
    @Index(10) @Optional public int count;
    @Index(11) @Optional public int temp;
    @Index(12) @Optional public String tly;
    @Index(13) @Optional public int[] objects;
    @Index(14) @Optional public String[] names;
    @Index(15) @Optional public List<String> urllist;
}
