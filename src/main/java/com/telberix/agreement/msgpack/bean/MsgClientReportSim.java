/*
 * MsgHeader message carrying a single net value at index 3. It sets no msgId itself, and toString
 * prints net with the inherited msgId, caller and callee.
 */
package com.telberix.agreement.msgpack.bean;

import org.msgpack.annotation.Message;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;

@Message
public class MsgClientReportSim extends MsgHeader {
    @Index(3)
    public int net;

    @Override
    public String toString() {
        return "MsgClientReportSim{" +
                "net=" + net +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
