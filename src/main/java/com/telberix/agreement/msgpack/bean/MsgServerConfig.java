/*
 * Server list plus heartbeat interval. The inherited mServers stays at array position 3, and
 * heartbeat follows at position 4.
 */
package com.telberix.agreement.msgpack.bean;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * 服务器回复的服务器列表及心跳配置
 */
@Message
public class MsgServerConfig extends MsgServers {
    @Index(4)
    public int heartbeat;//心跳间隔

    /**
     * Sets msgId to 18 again after the MsgServers constructor has already done so, so both classes
     * share id 18.
     */
    public MsgServerConfig() {
        super();
        this.msgId = 18;
    }

    @Override
    public String toString() {
        return "MsgServerConfig{" +
                "heartbeat=" + heartbeat +
                ", mServers=" + mServers +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
