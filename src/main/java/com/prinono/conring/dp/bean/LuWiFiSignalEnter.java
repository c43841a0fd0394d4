package com.prinono.conring.dp.bean;

import java.io.Serializable;

/**
 * Wi-Fi signal strength in percent, forwarded by the device as DP 1026 {"signal":n}.
 */
public class LuWiFiSignalEnter implements Serializable {
    private int signal;

    public int getSignal() {
        return signal;
    }
}
