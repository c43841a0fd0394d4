/*
 * Message-pack response returning an app name, an upgrade string and two integer OS fields at
 * positions 5 to 8, on top of the inherited response header.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class AppversionRsp extends BignumberRspMsgHeader {

    @Index(5)
    public String appName;

    @Index(6)
    public String versionUpgrade;

    @Index(7)
    public int os;

    @Index(8)
    public int os2;

    @Override
    public String toString() {
        // Prints the body fields first, then the inherited header fields, so a log line shows both
        // payload and status.
        return "AppversionRsp{" +
                "appName='" + appName + '\'' +
                ", versionUpgrade='" + versionUpgrade + '\'' +
                ", os=" + os +
                ", os2=" + os2 +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
