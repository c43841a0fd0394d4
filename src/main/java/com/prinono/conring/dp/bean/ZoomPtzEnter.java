/*
 * Serializable wrapper of one int command, foscuscontrol, which the only constructor requires.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class ZoomPtzEnter implements Serializable {

    private int foscuscontrol;  //1：上2：下3：停

    /**
     * Any int is stored as given, so for example 0 or 4 passes through unchecked.
     */
    public ZoomPtzEnter(int foscuscontrol) {
        this.foscuscontrol = foscuscontrol;
    }

    public int getFoscuscontrol() {
        return foscuscontrol;
    }

    public void setFoscuscontrol(int foscuscontrol) {
        this.foscuscontrol = foscuscontrol;
    }
}
