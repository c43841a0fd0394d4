package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * 1066, a push from the cloud about a device: [1066, caller, callee, push_type, cid, err,
 * objects]; the fields after push_type may be left out.
 */
@Message
public class MsgPush extends MsgHeader {
    @Index(3) public int push_type;
    @Index(4) @Optional public String cid;
    @Index(5) @Optional public int err;
    @Index(6) @Optional public int[] objects;
}
