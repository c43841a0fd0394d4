package com.telberix.agreement.msgpack.dp;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * Body of the universal message type 15 that asks for the robot addresses: [vid].
 */
@Message
public class RobotAddressReq {
    @Index(0)
    public String vid;

    public RobotAddressReq() {
    }

    public RobotAddressReq(String vid) {
        this.vid = vid;
    }
}
