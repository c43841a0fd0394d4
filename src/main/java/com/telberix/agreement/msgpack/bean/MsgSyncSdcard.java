/*
 * SD card state update decoded by fromBytes for message id 114, carrying presence, total and used
 * space and an error code at positions 3 to 6. Fields with the same names sit at positions 9 to 12
 * of MsgStatusSdcardToClient, but in a different order.
 */
package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message public class MsgSyncSdcard extends MsgHeader {
    @Index(3)
    public int sdcard;
    @Index(4)
    public long storage;
    @Index(5)
    public long used;
    @Index(6)
    public int err;

    @Override
    public String toString() {
        return "MsgSyncSdcard{" +
                "sdcard=" + sdcard +
                ", storage=" + storage +
                ", used=" + used +
                ", err=" + err +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
