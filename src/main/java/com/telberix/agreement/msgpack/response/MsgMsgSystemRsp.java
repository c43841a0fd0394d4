/*
 * Response message holding a cid and a list of MsgSystemData that extends BignumberRspMsgHeader.
 * It implements the MsgTypeMap CidAware and ListAware interfaces but not TimeAware, as it has no
 * time field.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgSystemData;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgSystemRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware,MsgTypeMap.ListAware {
    @Index(5)
    public String cid;
    @Index(6)
    public List<MsgSystemData> data;

    @Override
    public String toString() {
        return "MsgMsgSystemRsp{" +
                "cid='" + cid + '\'' +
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

    /**
     * Returns the data list as a raw List with no copy, and a null field gives a null result.
     */
    @Override
    public List list() {
        return data;
    }
}
