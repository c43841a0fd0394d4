/*
 * Message-pack response returning cid, account, vid and sn at positions 5 to 8; because it
 * implements MsgTypeMap.CidAware, it exposes the cid through cid() to code that handles messages
 * by that interface.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.util.MsgTypeMap;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 激活设备第2步返回：  账号的vid，sn
 */
@Message
public class BindingDevNewRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware{

    @Index(5)
    public String cid;

    @Index(6)
    public String account;

    @Index(7)
    public String vid;

    @Index(8)
    public String sn;

    @Override
    public String toString() {
        return "BindingDevNewRsp{" +
                "cid='" + cid + '\'' +
                ", account='" + account + '\'' +
                ", vid='" + vid + '\'' +
                ", sn='" + sn + '\'' +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    /**
     * Returns the field unchanged, so the result is null on an instance whose cid was never
     * assigned.
     */
    @Override
    public String cid() {
        return cid;
    }
}
