/*
 * Registers the IWifiState that receives Wi-Fi broadcast callbacks.
 */
package com.prinono.conring.bind;

public interface ISetWifiListener {
    void setWifiResultListener(IWifiState wifiState);
}
