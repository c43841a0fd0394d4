/*
 * Serializable wrapper of one int, tracklevel, given at construction and changeable through the
 * setter.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class MotionTrackSensitivity implements Serializable {
    private int tracklevel;//1-16

    /**
     * The 1-16 range is not checked, so new MotionTrackSensitivity(0) stores 0.
     */
    public MotionTrackSensitivity(int tracklevel) {
        this.tracklevel = tracklevel;
    }

    public int getTracklevel() {
        return tracklevel;
    }

    public void setTracklevel(int tracklevel) {
        this.tracklevel = tracklevel;
    }
}
