/*
 * Version query on DP.MHeader with mId 3204, which is the decimal form of the 0xC84 in the class
 * comment.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.dp.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 查询版本
 *
 * 0xC84
 */
@Message
public class CheckVersionReq extends DP.MHeader {
    /**
     * Body indices on this header type start at 4, one later than on classes built on MsgHeader.
     */
    @Index(4)
    public int pid;

    @Index(5)
    public String version;

    @Index(6)
    public String cid;

    public CheckVersionReq(int pid, String version, String cid) {
        mId = 3204;
        this.pid = pid;
        this.version = version;
        this.cid = cid;
    }
}
