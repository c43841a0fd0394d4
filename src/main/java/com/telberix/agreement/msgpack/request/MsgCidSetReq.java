package com.telberix.agreement.msgpack.request;

import com.telberix.agreement.msgpack.base.MsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 1056, sets a device's settings; the reply is MsgDeviceConfig 1057. The fields follow the order
 * of MsgDeviceConfig: [1056, caller, callee, cid, timezone, timezonestr, warn_enable,
 * warn_begin_time, warn_end_time, warn_week, led, sound, sound_long, direction, sensitivity,
 * auto_record, isNTSC, isMobile, location, multi_warn].
 */
@Message
public class MsgCidSetReq extends MsgHeader {
    @Index(3) public String cid;
    @Index(4) public int timezone;
    @Index(5) public String timezonestr;
    @Index(6) public int warn_enable;
    @Index(7) public int warn_begin_time;
    @Index(8) public int warn_end_time;
    @Index(9) public int warn_week;
    @Index(10) public int led;
    @Index(11) public int sound;
    @Index(12) public int sound_long;
    @Index(13) public int direction;
    @Index(14) public int sensitivity;
    @Index(15) public int auto_record;
    @Index(16) public int isNTSC;
    @Index(17) public int isMobile;
    @Index(18) public int location;
    @Index(19) public String multi_warn;

    public MsgCidSetReq() {
        msgId = 1056;
    }

    @Override
    public String toString() {
        return "MsgCidSetReq{cid='" + cid + "', warn_enable=" + warn_enable + ", warn_begin_time=" + warn_begin_time
                + ", warn_end_time=" + warn_end_time + ", warn_week=" + warn_week + ", sensitivity=" + sensitivity + '}';
    }
}
