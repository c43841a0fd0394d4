/*
 * Serializable cruise settings, an on/off model and a time, each with a default value.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class LuPTZCruisEnter implements Serializable {
    private int PtzCruisModel = 0;//0：关闭巡航 1：开启巡航
    private int PtzCruisTime = 60;//巡航时间(最小60秒)

    public int getPtzCruisModel() {
        return PtzCruisModel;
    }

    public void setPtzCruisModel(int ptzCruisModel) {
        PtzCruisModel = ptzCruisModel;
    }

    public int getPtzCruisTime() {
        return PtzCruisTime;
    }

    /**
     * The 60-second minimum is not enforced here: setPtzCruisTime(30) stores 30 unchanged.
     */
    public void setPtzCruisTime(int ptzCruisTime) {
        PtzCruisTime = ptzCruisTime;
    }
}
