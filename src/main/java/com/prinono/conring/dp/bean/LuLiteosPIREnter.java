/*
 * Serializable pair of ints, PirEnable and Sensor, with plain accessors.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class LuLiteosPIREnter implements Serializable {
    private int PirEnable;//liteos型号人体感应配置
    /**
     * Sensor has no documented range here, and like PirEnable it reads 0 until set.
     */
    private int Sensor;

    public int getPirEnable() {
        return PirEnable;
    }

    public void setPirEnable(int pirEnable) {
        PirEnable = pirEnable;
    }

    public int getSensor() {
        return Sensor;
    }

    public void setSensor(int sensor) {
        Sensor = sensor;
    }
}
