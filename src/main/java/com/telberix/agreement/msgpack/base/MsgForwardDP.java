/*
 * Msgpack message that forwards a list of data point entries with a sequence number and an action
 * bit mask.
 */
package com.telberix.agreement.msgpack.base;

import com.telberix.agreement.msgpack.dp.DP;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgForwardDP extends MsgHeader {

    @Index(3)
    public long seq;
    @Index(4)
    public byte action;

    @Index(5)
    public List<DP.DPMsg> list;

    /**
     * 每个参数作为位号，合成 action 位掩码
     */
    public static byte getAction(int ...bitIndexes) {
        // Bits are added, not OR-ed: getAction(0, 2) gives 1 + 4 = 5, but getAction(1, 1) gives 4.
        // Bit 7 gives 128, which wraps to -128 in a byte.
        byte res = 0;
        for (int i : bitIndexes) {
            int bit = 1 << i;
            res += bit;
        }
        return res;
    }


    public static MsgForwardDP getForwordReq() {
        MsgForwardDP forwordReq = new MsgForwardDP();
        // 20224 is one of the ids that MsgpackNotificationHelper.isDpMessage accepts.
        forwordReq.msgId = 20224;
        return forwordReq;
    }

    @Override
    public String toString() {
        return "MsgForwardDP{" +
                "seq=" + seq +
                ", action=" + action +
                ", list=" + list +
                '}';
    }
}
