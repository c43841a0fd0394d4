/*
 * Relay server reply sent from the server to the soft terminal. Addresses go in iplist at array
 * position 3 and ports in portlist at position 4.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * 服务器向软终端回复的中转服务器数据类
 */
@Message
public class MsgRelayServer extends MsgHeader {
    @Index(3)
    public List<String> iplist;
    @Index(4)
    public List<Integer> portlist;

    /**
     * No constructor sets msgId, so the printed id is whatever MsgHeader gives; both lists print
     * with their entries.
     */
    @Override
    public String toString() {
        return "MsgRelayServer{" +
                "iplist=" + iplist +
                ", portlist=" + portlist +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
