/*
 * Announces that a device went offline. fromBytes decodes it for message id 1065, and its only
 * field beyond the inherited header is the cid at position 3.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message public class MsgSyncCidOffline extends MsgHeader {
    @Index(3)
    public String cid;      //下线设备的cid

    @Override
    public String toString() {
        return "MsgSyncCidOffline{" +
                "cid='" + cid + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
