/*
 * Message-pack response on RspMsgHeader whose single body field, at position 5, is a list of
 * strings.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientEfamlGetBellsRsp extends RspMsgHeader {
    @Index(5)
    public List<String> array;

    @Override
    public String toString() {
        // Prints the list, then ret, msg, msgId, caller and callee.
        return "MsgClientEfamlGetBellsRsp{" +
                "array=" + array +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
