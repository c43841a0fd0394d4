package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;

/**
 * Has a single body field, net, at index 3. toString also prints the header's msgId, caller and
 * callee.
 */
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
