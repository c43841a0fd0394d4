/*
 * Serializable holder of seven ints: the boltenable and domeenable flags also found in
 * GunballEnter, a maxlevel/maxvert pair, a curlevel/curvert pair and motostatus. Each field has a
 * plain getter and setter. Nothing links a cur value to its max, so nothing here checks that
 * curlevel stays within maxlevel or curvert within maxvert.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class GunballParamsEnter implements Serializable {
    private int boltenable;
    private int domeenable;
    /**
     * maxlevel and maxvert sit beside curlevel and curvert below, and each of them reads 0 until
     * its setter runs.
     */
    private int maxlevel;
    private int maxvert;
    private int curlevel;
    private int curvert;

    /**
     * Kept apart from the position fields, and like them it reads 0 until set.
     */
    private int motostatus;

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

    public int getMaxlevel() {
        return maxlevel;
    }

    public void setMaxlevel(int maxlevel) {
        this.maxlevel = maxlevel;
    }

    public int getMaxvert() {
        return maxvert;
    }

    public void setMaxvert(int maxvert) {
        this.maxvert = maxvert;
    }

    public int getCurlevel() {
        return curlevel;
    }

    public void setCurlevel(int curlevel) {
        this.curlevel = curlevel;
    }

    public int getCurvert() {
        return curvert;
    }

    public void setCurvert(int curvert) {
        this.curvert = curvert;
    }

    public int getMotostatus() {
        return motostatus;
    }

    public void setMotostatus(int motostatus) {
        this.motostatus = motostatus;
    }
}
