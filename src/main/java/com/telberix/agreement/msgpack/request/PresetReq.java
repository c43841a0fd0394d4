/*
 * Calls, sets or deletes a preset; the three-argument constructor sets msgId 20000 and fills type,
 * index and name, which pack at positions 3 to 5.
 */
package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 设置预置位
 */

@Message
public class PresetReq extends MsgHeader {

    @Index(3)
    public int type;
    //type 0 调用预置位 1 设置预置位 2 删除预置位
    @Index(4)
    public int index;
    //预置位offset
    @Index(5)
    public String name;
    //预置位名称


    public PresetReq() {
    }

    /**
     * Only this constructor sets msgId; the no-argument one leaves it at MsgHeader's default.
     */
    public PresetReq(int type, int index, String name) {
        this.msgId = 20000;
        this.type = type;
        this.index = index;
        this.name = name;
    }

    /**
     * Prints type, index and name only, leaving out header fields such as msgId.
     */
    @Override
    public String toString() {
        return "PresetReq{" +
                "type=" + type +
                ", index=" + index +
                ", name='" + name + '\'' +
                '}';
    }
}
