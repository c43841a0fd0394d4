package com.telberix.agreement.msgpack.response;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgRspTly extends MsgDevGYROCfgRspBase{
    /**
     * Same 1117 as the base constructor, which runs first; keep the two in step.
     */
    public MsgDevGYROCfgRspTly() {
        msgId = 1117;
    }

    /**
     * A String at index 6, where MsgDevGYROCfgRspRound packs bytes.
     */
    @Index(6)
    public String value;//圆形透镜参数	json  nx	number x坐标 ny	number y坐标 nr	number 镜头半径 videoWidth	number 视频宽度 videoHeight	number 视频高度

    @Override
    public String toString() {
        return "MsgDevGYROCfgRspTly{" +
                "value='" + value + '\'' +
                ", key='" + key + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
