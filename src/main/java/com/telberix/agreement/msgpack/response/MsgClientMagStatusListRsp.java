/*
 * Message-pack response on RspMsgHeader giving the current mode at position 5 and a list of
 * MagStatusList entries at position 6.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.MagStatusList;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientMagStatusListRsp extends RspMsgHeader {

    /**
     * 布撤模式
     * 1布防 2撤防 3在家
     */
    @Index(5)
    public int curStatus;
    @Index(6)
    public List<MagStatusList> lists; // 各个状态的触发类型

    /**
     * Sets msgId to 1093 after the parent constructor, so every new instance starts with that id.
     */
    public MsgClientMagStatusListRsp() {
        super();
        msgId = 1093;
    }

    @Override
    public String toString() {
        return "MsgClientMagStatusListRsp{" +
                "curStatus=" + curStatus +
                ", lists=" + lists +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
