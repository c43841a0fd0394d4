/*
 * Serializable wrapper of one int, trackspeed, given at construction and changeable through the
 * setter.
 */
package com.prinono.conring.dp.bean;

import java.io.Serializable;

public class MotionTrackSpeed implements Serializable {
    private int trackspeed;//1-16

    /**
     * The 1-16 range is not checked, so new MotionTrackSpeed(20) stores 20.
     */
    public MotionTrackSpeed(int trackspeed) {
        this.trackspeed = trackspeed;
    }

    public int getTrackspeed() {
        return trackspeed;
    }

    public void setTrackspeed(int trackspeed) {
        this.trackspeed = trackspeed;
    }
}
