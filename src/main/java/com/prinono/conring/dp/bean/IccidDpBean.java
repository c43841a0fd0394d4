package com.prinono.conring.dp.bean;

import java.io.Serializable;

/**
 * SIM card ICCID forwarded by the device as DP 1013 {"iccid":"..."}.
 */
public class IccidDpBean implements Serializable {
    private String iccid;

    public String getIccid() {
        return iccid;
    }
}
