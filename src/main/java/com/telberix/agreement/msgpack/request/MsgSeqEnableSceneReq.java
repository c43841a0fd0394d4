/*
 * Enables one scene for a caller under msgId 16502; it differs from MsgEnableSceneReq in its
 * BignumberRspMsgHeader base, its msgId, and packing scene_id at position 5 instead of 3.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 开启情景模式
 */

@Message
public class MsgSeqEnableSceneReq extends BignumberRspMsgHeader {

    public MsgSeqEnableSceneReq(String caller, int scene_id) {
        msgId = 16502;
        this.caller = caller;
        this.scene_id = scene_id;
    }
    @Index(5)
    public int scene_id;

}
