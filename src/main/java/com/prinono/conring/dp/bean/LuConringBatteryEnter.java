/*
 * Serializable power readings stored as four ints, each set and read directly through its
 * accessor.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class LuConringBatteryEnter implements Serializable {
    /**
     * These are stored as int, so a voltage or current has no fractional part once it is set here.
     */
    private int SolarVoltage;//太阳能电压
    private int BatVoltage;//蓄电池电压
    /**
     * Charge is an indicator rather than a measured reading, and no codes for it are defined in
     * this class.
     */
    private int Charge;//充电器指示
    private int Current;//充电电流

    public int getSolarVoltage() {
        return SolarVoltage;
    }

    public void setSolarVoltage(int solarVoltage) {
        SolarVoltage = solarVoltage;
    }

    public int getBatVoltage() {
        return BatVoltage;
    }

    public void setBatVoltage(int batVoltage) {
        BatVoltage = batVoltage;
    }

    public int getCharge() {
        return Charge;
    }

    public void setCharge(int charge) {
        Charge = charge;
    }

    public int getCurrent() {
        return Current;
    }

    public void setCurrent(int current) {
        Current = current;
    }
}
