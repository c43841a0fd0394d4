/*
 * Callbacks for WifiManager broadcasts, one per event kind, each given the receiving Context and
 * the broadcast Intent. The negative constants are failure codes for timeout, Wi-Fi disabled and
 * an unstable connection.
 */
package com.prinono.conring.bind;

import android.content.Context;
import android.content.Intent;

/**
 * @see android.net.wifi.WifiManager
 */
public interface IWifiState {

    int CODE_TIMEOUT = -1;
    int CODE_WIFI_DISABLED = -2;
    int CODE_WIFI_DIS_STABLE = -3;

    void onScanResult(Context context, Intent intent);

    void onWifiStateChanged(Context context, Intent intent);

    void onNetworkStateChanged(Context context, Intent intent);

    void onSupplicantStateChanged(Context context, Intent intent);

    void onNetworkIdChanged(Context context, Intent intent);

    void onRssiChanged(Context context, Intent intent);

}
