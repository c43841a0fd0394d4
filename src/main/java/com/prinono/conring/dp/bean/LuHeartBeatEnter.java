/*
 * Serializable holder of one int, KeepHeart, with a getter and setter.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

/**
 * 心跳包保活时间设置
 */
public class LuHeartBeatEnter implements Serializable {
    /**
     * Starts at 5 rather than 0, so a new instance already carries a value before setKeepHeart is
     * called.
     */
    private int KeepHeart = 5;

    public int getKeepHeart() {
        return KeepHeart;
    }

    public void setKeepHeart(int keepHeart) {
        KeepHeart = keepHeart;
    }
}
