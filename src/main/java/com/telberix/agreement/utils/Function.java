package com.telberix.agreement.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Builds Wi-Fi configurations and connects to them. Security: 0 open, 1 WEP, 2 WPA/WPA2-PSK,
 * 3 EAP (see BindUtils.getSecurity).
 */
public class Function {
    public static boolean configWifi(WifiManager wm, WifiConfiguration config) {
        if (wm == null || config == null) return false;
        int id = wm.addNetwork(config);
        if (id == -1) return false;
        wm.disconnect();
        boolean ok = wm.enableNetwork(id, true);
        wm.reconnect();
        return ok;
    }

    public static WifiConfiguration CreateWifiInfo(String ssid, String pwd, int security) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (security) {
            case BindUtils.SECURITY_WEP:
                config.wepKeys[0] = "\"" + pwd + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case BindUtils.SECURITY_PSK:
            case BindUtils.SECURITY_EAP:
                config.preSharedKey = "\"" + pwd + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }
}
