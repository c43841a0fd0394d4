/*
 * Response message holding a cid, a time, a count and a list of MsgData at msgpack positions 5 to
 * 8, and extending BignumberRspMsgHeader. Through the MsgTypeMap CidAware, TimeAware and ListAware
 * interfaces, generic code reads cid, time and the list without casting to this class.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgData;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgListRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware,MsgTypeMap.TimeAware,MsgTypeMap.ListAware {
    @Index(5)
    public String cid;
    @Index(6)
    public long time;
    @Index(7)
    public int count;
    @Index(8)
    public List<MsgData> data;

    @Override
    public String toString() {
        return "MsgMsgListRsp{" +
                "cid='" + cid + '\'' +
                ", time=" + time +
                ", count=" + count +
                ", data=" + data +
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

    @Override
    public long time() {
        return this.time;
    }

    /**
     * Returns the data field itself as an unchecked raw List, so changes made through the result
     * alter this message.
     */
    @Override
    public List list() {
        return data;
    }
}
