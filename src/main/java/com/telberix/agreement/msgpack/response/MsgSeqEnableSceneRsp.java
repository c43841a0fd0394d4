/*
 * Response message returning an int scene_id that extends BignumberRspMsgHeader, so unlike
 * MsgEnableSceneRsp its toString also shows seq.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSeqEnableSceneRsp extends BignumberRspMsgHeader {
    /**
     * Packed at position 5, the same index scene_id uses in MsgEnableSceneRsp.
     */
    @Index(5)
    public int scene_id;


    @Override
    public String toString() {
        return "MsgSeqEnableSceneRsp{" +
                "scene_id=" + scene_id +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
