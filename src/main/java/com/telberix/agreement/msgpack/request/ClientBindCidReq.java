/*
 * Device binding request on DP.MHeader with mId 16200, carrying a random value, MAC, rebind flag,
 * vid, pid and serial number at indices 4 to 9.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 设备绑定
 */
@Message
public class ClientBindCidReq extends DP.MHeader {
    @Index(4)
    public String random;

    /**
     * mac and vid start as empty strings, so the no-argument form does not pack them as null; the
     * full constructor overwrites them with whatever it is given, null included.
     */
    @Index(5)
    public String mac = "";

    @Index(6)
    public int rebind;

    @Index(7)
    public String vid = "";

    @Index(8)
    public int pid;

    @Index(9)
    public String sn;

    /**
     * Sets only the id; the other body fields keep their defaults until assigned.
     */
    public ClientBindCidReq() {
        mId = 16200;
    }

    public ClientBindCidReq(String random, String mac, int rebind, String vid, int pid, String sn) {
        mId = 16200;
        this.random = random;
        this.mac = mac;
        this.rebind = rebind;
        this.vid = vid;
        this.pid = pid;
        this.sn = sn;
    }

    @Override
    public String toString() {
        // Also prints the inherited mId, caller, callee and seq.
        return "ClientBindCidReq{" +
                "random='" + random + '\'' +
                ", mac='" + mac + '\'' +
                ", rebind=" + rebind +
                ", vid='" + vid + '\'' +
                ", pid=" + pid +
                ", sn='" + sn + '\'' +
                ", mId=" + mId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", seq=" + seq +
                '}';
    }
}
