/*
 * Serializable pair of ints, level and vert, with plain accessors and no range check; both read 0
 * until set.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class GunballParamsSettingEnter implements Serializable {
    private int level;
    private int vert;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVert() {
        return vert;
    }

    public void setVert(int vert) {
        this.vert = vert;
    }
}
