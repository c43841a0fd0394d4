/*
 * Serializable pair of int flags, boltenable and domeenable, each changed only through its own
 * setter with no range check.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class GunballEnter implements Serializable {

    /**
     * Both fields read 0 until set, because Java zeroes int fields.
     */
    private int boltenable;
    private int domeenable;

    public int getBoltenable() {
        return boltenable;
    }

    public void setBoltenable(int boltenable) {
        this.boltenable = boltenable;
    }

    public int getDomeenable() {
        return domeenable;
    }

    public void setDomeenable(int domeenable) {
        this.domeenable = domeenable;
    }
}
