package com.telberix.agreement.msgpack.bean;

import com.telberix.agreement.msgpack.base.RspMsgHeader;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

/**
 * A device's settings (105, 1057, 1059): [msgId, caller, callee, ret, msg, cid, vid, timezone,
 * timezonestr, warn_enable, warn_begin_time, warn_end_time, warn_week, led, sound, sound_long,
 * direction, sensitivity, auto_record, isNTSC, isMobile, location, multi_warn]. Times are minutes
 * of the day, warn_week a 7-bit mask with Monday the highest bit, multi_warn a JSON list.
 */
@Message
public class MsgDeviceConfig extends RspMsgHeader implements Serializable {
    @Index(5) @Optional public String cid;
    @Index(6) @Optional public int vid;
    @Index(7) @Optional public int timezone;
    @Index(8) @Optional public String timezonestr;
    @Index(9) @Optional public int warn_enable;
    @Index(10) @Optional public int warn_begin_time;
    @Index(11) @Optional public int warn_end_time;
    @Index(12) @Optional public int warn_week;
    @Index(13) @Optional public int led;
    @Index(14) @Optional public int sound;
    @Index(15) @Optional public int sound_long;
    @Index(16) @Optional public int direction;
    @Index(17) @Optional public int sensitivity;
    @Index(18) @Optional public int auto_record;
    @Index(19) @Optional public int isNTSC;
    @Index(20) @Optional public int isMobile;
    @Index(21) @Optional public int location;
    @Index(22) @Optional public String multi_warn;
}
