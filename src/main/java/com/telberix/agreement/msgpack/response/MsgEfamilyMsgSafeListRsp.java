/*
 * Response message holding a cid, a time, a count and a list of MsgData at msgpack positions 5 to
 * 8, along with the inherited response header. Through the MsgTypeMap CidAware, TimeAware and
 * ListAware interfaces, generic code reads cid, time and the list without knowing this class.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgData;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEfamilyMsgSafeListRsp extends RspMsgHeader implements MsgTypeMap.CidAware,MsgTypeMap.TimeAware,MsgTypeMap.ListAware {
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
        return "MsgEfamilyMsgSafeListRsp{" +
                "cid='" + cid + '\'' +
                ", time=" + time +
                ", count=" + count +
                ", data=" + data +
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
     * Returns the data field itself as a raw List, not a copy, so callers share this list, and the
     * result is null if the field was never set.
     */
    @Override
    public List list() {
        return data;
    }
}
