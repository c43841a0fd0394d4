/*
 * Plain mutable record of one device's properties: public fields only, no methods, so any code
 * holding an instance can read or change any value.
 */
package com.telberix.agreement.device;

//设备属性
public class AppDevicePropsTable {
    public String cid;
    public String mac;
    public String ssid;
    public String sn;
    public String devVersion;
    public boolean alarmEnabled;//是否告警布防
    public boolean hasSdcard;
    public long uptime;
    public long total;
    public long used;
    public long sync_time;
    public int offset;
    public int err;
    public int battery;
    public int net;
    public float tmp;
    public int humi;
    public int sdcard;
    public int magstate;
    public int day;
    public int timeStart;
    public int timeEnd;
    public int vid;
    public int pid;
    public String timezone;
    public int noAnswerBC;
    public int os;
    public String alias;
    public String model;
    public int regionType;
    public String sysVersion;
    /**
     * A byte, so only -128 to 127 fit.
     */
    public byte natType;
    public boolean bodyDetect;    //人体检测状态
    /**
     * A long gives room for 64 bits.
     */
    public long relayMask;          // 位图
    public boolean power;
}
