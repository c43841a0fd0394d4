/*
 * Doorbell-connected notice with msgId 26, which is the 0x1a in the class comment. It carries only
 * header fields, and toString prints the id, caller and callee.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Message;

/**
 * 双端门口机设备门铃接通id 0x1a
 */
@Message
public class MsgIdBellConnected extends MsgHeader {
    public MsgIdBellConnected() {
        msgId = 26;
    }

    @Override
    public String toString() {
        return "MsgIdBellConnected{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
