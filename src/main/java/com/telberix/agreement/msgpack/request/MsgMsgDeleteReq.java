/*
 * Deletes messages of one cid under msgId 16610, packing seq, cid, a list of message times and the
 * delete flag at positions 3 to 6.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgDeleteReq extends MsgHeader {
    public MsgMsgDeleteReq() {
        this.msgId = 16610;
    }

    @Index(3)
    public int seq;

    @Index(4)
    public String cid;

    /**
     * Starts null, because the constructor creates no list.
     */
    @Index(5)
    public List<Long> timelist;

    @Index(6)
    public int delete; //0表示删除所有

}
