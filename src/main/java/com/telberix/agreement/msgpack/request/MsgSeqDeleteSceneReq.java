/*
 * Deletes one scene for a caller under msgId 16500, built on the BignumberRspMsgHeader base.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 删除情景
 */
@Message
public class MsgSeqDeleteSceneReq extends BignumberRspMsgHeader {



    public MsgSeqDeleteSceneReq(String caller, int scene_id) {
        msgId = 16500;
        this.caller = caller;
        this.scene_id = scene_id;
    }

    /**
     * Packed at position 5, not at 3 as the scene id is in the MsgHeader-based MsgEnableSceneReq.
     */
    @Index(5)
    public int scene_id;
}
