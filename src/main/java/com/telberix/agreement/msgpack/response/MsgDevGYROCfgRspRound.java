package com.telberix.agreement.msgpack.response;

import java.util.Arrays;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgRspRound extends MsgDevGYROCfgRspBase {
    /**
     * The base constructor already runs first and sets 1117; the two values must stay equal.
     */
    public MsgDevGYROCfgRspRound() {
        msgId = 1117;
    }

    /**
     * Packed as raw bytes, unlike the String value that MsgDevGYROCfgRspTly puts at the same
     * index.
     */
    @Index(6)
    public byte[] value;//圆形透镜参数	json  nx	number x坐标 ny	number y坐标 nr	number 镜头半径 videoWidth	number 视频宽度 videoHeight	number 视频高度

    @Override
    public String toString() {
        return "MsgDevGYROCfgRspRound{" +
                "value=" + Arrays.toString(value) +
                ", key='" + key + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
