/*
 * Serializable pair of ints, Rf433Enable and Config, with plain accessors.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class LuRF433Enter implements Serializable {
    private int Rf433Enable;// 0：关闭推送 1：发送到app
    /**
     * The explicit 0 equals the int default. Here 0 means control is on, while 0 in Rf433Enable
     * means push is off.
     */
    private int Config=0;//0：开启中心控制 1：关闭中心控制

    public int getRf433Enable() {
        return Rf433Enable;
    }

    public void setRf433Enable(int rf433Enable) {
        Rf433Enable = rf433Enable;
    }

    public int getConfig() {
        return Config;
    }

    public void setConfig(int config) {
        Config = config;
    }
}
