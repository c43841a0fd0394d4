/*
 * Message-pack response on RspMsgHeader carrying a config key string at position 5; the Round and
 * Tly subclasses add a value at position 6, as a byte array and as a string.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgRspBase extends RspMsgHeader {
    /**
     * Sets msgId to 1117 after the implicit parent constructor runs; the subclasses set the same
     * id again.
     */
    public MsgDevGYROCfgRspBase() {
        msgId = 1117;
    }

    @Index(5)
    public String key; // gdPtz	json	boolean	false关闭云台陀螺仪，true开启,默认false soul	number	0-100云台体感跟随灵敏度 open	boolean	是否开启全景拼接

    @Override
    public String toString() {
        return "MsgDevGYROCfgRspBase{" +
                "key='" + key + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
