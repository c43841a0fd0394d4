/*
 * Server push payload that adds a long sequence at index 3 and a list of DP.DPMsg entries at index
 * 4 after the inherited header fields.
 */
package com.telberix.agreement.msgpack.push;

import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.dp.DP;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 处理数据组包的信息
 */
@Message
public class ServerPushMsg extends MsgHeader {

    @Index(3)
    public long seq;

    @Index(4)
    public List<DP.DPMsg> list;

    @Override
    public String toString() {
        // Prints the body fields first, then the inherited msgId, caller and callee, with the two
        // strings quoted.
        return "ServerPushMsg{" +
                "seq=" + seq +
                ", list=" + list +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
