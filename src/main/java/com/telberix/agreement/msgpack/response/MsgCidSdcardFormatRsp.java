/*
 * Message-pack response on MsgHeader reporting an SD card result: a card field, total and used
 * storage as long values, and an error code, at positions 3 to 6.
 */
package com.telberix.agreement.msgpack.response;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidSdcardFormatRsp extends MsgHeader {

    @Index(3)
    public int sdcard;
    @Index(4)
    public long storage;//格式化后，总存储大小  单位KB
    @Index(5)
    public long used;
    @Index(6)
    public int err; // 0 ok 1 sd卡卸载 2sd卡读写错误

    @Override
    public String toString() {
        // Prints the four body fields, then msgId, caller and callee.
        return "MsgCidSdcardFormatRsp{" +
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
