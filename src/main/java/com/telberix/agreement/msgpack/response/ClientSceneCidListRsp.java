/*
 * Message-pack response holding a modification time and a list of MsgSceneDataNew entries at
 * positions 5 and 6; each list element is encoded with its own message-pack layout.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgSceneDataNew;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 客户端获取场景列表的响应
 */
@Message
public class ClientSceneCidListRsp extends BignumberRspMsgHeader {


    @Index(5)
    public long time; // 修改时间

    /**
     * Null when no list was assigned; toString then prints null.
     */
    @Index(6)
    public List<MsgSceneDataNew> sceneList;

    @Override
    public String toString() {
        return "ClientSceneCidListRsp{" +
                "time=" + time +
                ", sceneList=" + sceneList +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
