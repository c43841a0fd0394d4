package com.prinono.conring.dp.bean;

import java.io.Serializable;

/**
 * Device speaker volume: read from DP 1016, written to DP 1015 as {"volume":n}.
 */
public class VolumeEnter implements Serializable {
    private int volume;

    public VolumeEnter(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
