/*
 * Scene record mapped by positions 0 to 6, with no MsgHeader base and no toString; it nests a list
 * of CidList entries for the scene.
 */
package com.telberix.agreement.msgpack.bean;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class SceneList {
    @Index(0)
    public int vid;//  视频表的ID
    @Index(1)
    public int scene_id;
    @Index(2)
    public int enable;   //0 场景id非法(不存在), 1 此场景启用, -1,0xffffffff，  此场景未启用
    @Index(3)
    public int image_id;
    @Index(4)
    public String scene_name;
    @Index(5)
    public long mode;
    @Index(6)
    public List<CidList> cidList;
}
