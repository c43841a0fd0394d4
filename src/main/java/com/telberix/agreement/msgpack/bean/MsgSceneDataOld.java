/*
 * Older scene-linkage reply that carries MsgCidData entries directly at array position 6, so
 * getCidDataCompat needs no conversion.
 */
package com.telberix.agreement.msgpack.bean;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/***
 * 旧版本联动模式回复消息体
 */
@Message
public class MsgSceneDataOld extends MsgSceneData {

    @Index(6)
    public List<MsgCidData> data;

    /**
     * Returns the field itself, not a copy, so it is null when data is null. The newer class
     * returns an empty list in that case instead.
     */
    @Override
    public List<MsgCidData> getCidDataCompat() {
        return data;
    }


    @Override
    public String toString() {
        return "MsgSceneData{" +
                "vid=" + vid +
                ", scene_id=" + scene_id +
                ", enable=" + enable +
                ", image_id=" + image_id +
                ", scene_name='" + scene_name + '\'' +
                ", mode=" + mode +
                ", dateList=" + data +
                '}';
    }
}
