/*
 * Server-pushed collection of paired servers at array position 3, with msgId 18. MsgServerConfig
 * extends this class, so any fields added here must keep indexes distinct from its position 4.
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
public class MsgServers extends MsgHeader {
    @Index(3)
    public List<MsgServer> mServers;

    public MsgServers() {
        super();
        this.msgId = 18;
    }

    @Override
    public String toString() {
        return "MsgServers{" +
                "mServers=" + mServers +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
