/*
 * Message-pack response on RspMsgHeader carrying a list of EfamlMsg entries at position 5, each
 * encoded with its own message-pack layout.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.EfamlMsg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientEfamlMsgListRsp extends RspMsgHeader {

    @Index(5)
    public List<EfamlMsg> msgList;

    @Override
    public String toString() {
        // Prints the list through each element's toString, then ret, msg, msgId, caller and
        // callee.
        return "MsgClientEfamlMsgListRsp{" +
                "msgList=" + msgList +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
