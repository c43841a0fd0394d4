package com.telberix.agreement.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The alarm settings of a device as the settings screens edit them. Times are "HH:mm"; the
 * device config carries them as minutes of the day. days is a 7-bit mask, Monday the highest bit.
 */
public class AlarmInfo implements Parcelable {
    public String cid;
    public int vid;
    public String timezonestr;
    public boolean isEnabled;
    public String startTime = "00:00";
    public String endTime = "23:59";
    public int days;
    public boolean isLedOpen;
    public int sound;
    public int direction;
    public int sound_long;
    public int auto_record;
    public int sensitivity;
    public boolean isNTSC;
    public boolean isMobile;
    public String multi_warn;

    public AlarmInfo() {
    }

    protected AlarmInfo(Parcel in) {
        cid = in.readString();
        vid = in.readInt();
        timezonestr = in.readString();
        isEnabled = in.readByte() != 0;
        startTime = in.readString();
        endTime = in.readString();
        days = in.readInt();
        isLedOpen = in.readByte() != 0;
        sound = in.readInt();
        direction = in.readInt();
        sound_long = in.readInt();
        auto_record = in.readInt();
        sensitivity = in.readInt();
        isNTSC = in.readByte() != 0;
        isMobile = in.readByte() != 0;
        multi_warn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeInt(vid);
        dest.writeString(timezonestr);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(days);
        dest.writeByte((byte) (isLedOpen ? 1 : 0));
        dest.writeInt(sound);
        dest.writeInt(direction);
        dest.writeInt(sound_long);
        dest.writeInt(auto_record);
        dest.writeInt(sensitivity);
        dest.writeByte((byte) (isNTSC ? 1 : 0));
        dest.writeByte((byte) (isMobile ? 1 : 0));
        dest.writeString(multi_warn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmInfo> CREATOR = new Creator<AlarmInfo>() {
        @Override
        public AlarmInfo createFromParcel(Parcel in) {
            return new AlarmInfo(in);
        }

        @Override
        public AlarmInfo[] newArray(int size) {
            return new AlarmInfo[size];
        }
    };

    /**
     * Minutes of the day to "HH:mm".
     */
    public static String parse2Time(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * "HH:mm" to minutes of the day; 0 when the text is not a time.
     */
    public static int parseTime(String time) {
        try {
            String[] parts = time.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * day 0 is Monday, the highest of the 7 bits.
     */
    public static boolean isSelectedDay(int days, int day) {
        return ((days >> (6 - day)) & 1) == 1;
    }

    public boolean isAllDay(String start, String end) {
        return parseTime(start) == 0 && parseTime(end) == 23 * 60 + 59;
    }

    /**
     * One period of multi_warn.
     */
    public static class MultiAlarmInfo {
        public String startTime;
        public String endTime;
    }
}
