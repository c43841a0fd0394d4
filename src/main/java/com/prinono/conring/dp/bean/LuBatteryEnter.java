/*
 * Serializable battery status made of three ints: a charge percentage and two charging flags.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class LuBatteryEnter implements Serializable {
    private int BatInfo;    //电池电量百分比（1-100）
    private int UsbChg; //USB充电开关（0：无充电状态 1：充电中）
    private int SolorChg;   //太阳能充电开关（0：无充电状态 1：充电中）

    public int getBatInfo() {
        return BatInfo;
    }

    /**
     * No clamping is done here, so a value outside 1-100, such as 150, is stored as given.
     */
    public void setBatInfo(int batInfo) {
        BatInfo = batInfo;
    }

    public int getUsbChg() {
        return UsbChg;
    }

    /**
     * Any int is accepted, not only the 0 or 1 listed at the field.
     */
    public void setUsbChg(int usbChg) {
        UsbChg = usbChg;
    }

    public int getSolorChg() {
        return SolorChg;
    }

    public void setSolorChg(int solorChg) {
        SolorChg = solorChg;
    }
}
