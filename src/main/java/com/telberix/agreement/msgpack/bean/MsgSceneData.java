package com.telberix.agreement.msgpack.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * A scene and its devices: [vid, scene_id, enable, image_id, scene_name, mode, devices]. The
 * device list at index 6 is read by MsgSceneDataOld and MsgSceneDataNew; this base skips it.
 */
@Message
public class MsgSceneData implements Serializable {
    @Index(0)
    public int vid;
    @Index(1)
    public int scene_id;
    @Index(2)
    @Optional
    public int enable;
    @Index(3)
    @Optional
    public int image_id;
    @Index(4)
    @Optional
    public String scene_name;
    @Index(5)
    @Optional
    public long mode;

    public List<MsgCidData> getCidDataCompat() {
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        return "MsgSceneData{vid=" + vid + ", scene_id=" + scene_id + ", enable=" + enable
                + ", scene_name='" + scene_name + "', mode=" + mode + '}';
    }
}
