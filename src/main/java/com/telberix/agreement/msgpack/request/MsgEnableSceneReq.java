/*
 * Packs a request to turn on one scene mode for a caller: msgId 1032, plus the scene id at
 * position 3.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 开启情景模式
 */
@Message
public class MsgEnableSceneReq extends MsgHeader {

    public MsgEnableSceneReq(String caller, int scene_id) {
        msgId = 1032;
        this.caller = caller;
        this.scene_id = scene_id;
    }

    @Index(3)
    public int scene_id;
}
