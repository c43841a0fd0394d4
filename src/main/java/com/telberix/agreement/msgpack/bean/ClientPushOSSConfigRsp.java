/*
 * Msgpack response on MsgHeader carrying a list of ClientPushOSSConfig entries at index 3.
 * toString appends the inherited msgId, caller and callee, and a null list prints as null.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.entity.ClientPushOSSConfig;
import com.telberix.agreement.msgpack.base.MsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientPushOSSConfigRsp extends MsgHeader {
    @Index(3)
    public List<ClientPushOSSConfig> ossConfigs;

    @Override
    public String toString() {
        return "ClientPushOSSConfigRsp{" +
                "ossConfigs=" + ossConfigs +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
