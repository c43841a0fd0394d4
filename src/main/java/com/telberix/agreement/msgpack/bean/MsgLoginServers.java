/*
 * Server-pushed list of paired servers, each an ip and port entry, stored at array position 3. No
 * constructor sets msgId, and toString prints the list together with its entries.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * 服务器主动回复的一些收集的配对服务器的信息
 */
@Message
public class MsgLoginServers extends MsgHeader {
    @Index(3)
    public List<MsgServer> mServers;

    @Override
    public String toString() {
        return "MsgLoginServers{" +
                "mServers=" + mServers +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
