/*
 * Message-pack response with one field at position 4: a map from cid to a map from uid to
 * DP.MapArray, decoded as nested message-pack maps.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.dp.DP;

import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MIDRobotGetMultiDataRsp extends DP.MHeader {
    @Index(4)
    public Map<String/*cid*/, Map<Integer/*uid*/, DP.MapArray>> cidDataMapList;

    @Override
    public String toString() {
        // Prints the whole nested map before the header fields.
        return "MIDRobotGetMultiDataRsp{" +
                "cidDataMapList=" + cidDataMapList +
                ", mId=" + mId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", seq=" + seq +
                '}';
    }
}
