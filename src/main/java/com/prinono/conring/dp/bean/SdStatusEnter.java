package com.prinono.conring.dp.bean;

import java.io.Serializable;

/**
 * SD card state forwarded by the device (DP 1022): {"sdstatus":1,"total":N,"free":M}.
 * sdstatus 1 is a working card, 3 is still initialising, anything else counts as no card.
 */
public class SdStatusEnter implements Serializable {
    private int sdstatus;
    private long total;
    private long free;

    public int getSdstatus() {
        return sdstatus;
    }

    public long getTotal() {
        return total;
    }

    public long getFree() {
        return free;
    }
}
