/*
 * Serializable wrapper of one int command, zoomcontrol, which the only constructor requires.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class ZoomEnter implements Serializable {

    private int zoomcontrol;    //1：上2：下3：停

    /**
     * Values other than 1, 2 or 3 are accepted and stored as given.
     */
    public ZoomEnter(int zoomcontrol) {
        this.zoomcontrol = zoomcontrol;
    }

    public int getZoomcontrol() {
        return zoomcontrol;
    }

    public void setZoomcontrol(int zoomcontrol) {
        this.zoomcontrol = zoomcontrol;
    }
}
