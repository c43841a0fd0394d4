/*
 * Scene deletion with message id 1030 that sends the scene id in the body; the cid goes into
 * caller rather than callee.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDeleteSceneReq extends MsgHeader {
    @Index(3)
    public int scene_id;

    public MsgDeleteSceneReq(String cid, int scene_id) {
        this.msgId = 1030;
        this.caller = cid;
        this.scene_id = scene_id;
    }
}
