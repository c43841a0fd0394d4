/*
 * Response message reporting a cid, a list of Long times and an int delete value. It extends
 * BignumberRspMsgHeader and exposes the cid through MsgTypeMap.CidAware.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgDeleteRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware {
    @Index(5)
    public String cid;
    /**
     * Positions 6 and 7 hold timelist and delete, and since the list holds boxed Long values, its
     * elements can be null.
     */
    @Index(6)
    public List<Long> timelist;
    @Index(7)
    public int delete;

    @Override
    public String toString() {
        return "MsgMsgDeleteRsp{" +
                "cid='" + cid + '\'' +
                ", timelist=" + timelist +
                ", delete=" + delete +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    @Override
    public String cid() {
        return cid;
    }
}
