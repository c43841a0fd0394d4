/*
 * Response message returning an int scene_id with the inherited response header fields, packed
 * positionally by msgpack.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEnableSceneRsp extends RspMsgHeader {
    /**
     * Packed at position 5, and sender and receiver must agree on this index.
     */
    @Index(5)
    public int scene_id;


    @Override
    public String toString() {
        return "MsgEnableSceneRsp{" +
                "scene_id=" + scene_id +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
