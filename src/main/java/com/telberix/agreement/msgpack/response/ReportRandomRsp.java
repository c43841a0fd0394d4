/*
 * Response message returning a cid and an account string that extends BignumberRspMsgHeader,
 * packed by msgpack at positions 5 and 6.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ReportRandomRsp extends BignumberRspMsgHeader {
    @Index(5)
    public String cid;
    @Index(6)
    public String account;

    /**
     * Lists the two strings, then seq from BignumberRspMsgHeader, then the other header fields.
     */
    @Override
    public String toString() {
        return "ReportRandomRsp{" +
                "cid='" + cid + '\'' +
                ", account='" + account + '\'' +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
