/*
 * Serializable holder pairing a fractional curzoom with a whole-number maxzoom, read and written
 * only through plain getters and setters.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class DeviceZoomEnter implements Serializable {

    /**
     * A float, unlike maxzoom, so non-integer values are kept; nothing here stops it from
     * exceeding maxzoom.
     */
    private float curzoom;
    private int maxzoom;

    public float getCurzoom() {
        return curzoom;
    }

    public void setCurzoom(float curzoom) {
        this.curzoom = curzoom;
    }

    public int getMaxzoom() {
        return maxzoom;
    }

    public void setMaxzoom(int maxzoom) {
        this.maxzoom = maxzoom;
    }
}
