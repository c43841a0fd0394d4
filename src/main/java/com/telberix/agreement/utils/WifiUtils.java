package com.telberix.agreement.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ys.module.log.LogUtils;

import java.util.List;

public class WifiUtils {
    /**
     * True for a device hotspot name (quotes allowed).
     */
    public static boolean accept(String ssid) {
        return NetUtil.isDogWiFi(ssid);
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without quotes; "" when unknown.
     */
    public static String getSSID(Context ctx) {
        WifiManager wm = NetUtils.getWifiManager(ctx);
        if (wm == null) return "";
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) return "";
        return NetUtils.removeDoubleQuotes(info.getSSID());
    }

    public static boolean isWifiEnabled(Context ctx) {
        WifiManager wm = NetUtils.getWifiManager(ctx);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * Switches to a network the phone already knows by its SSID.
     */
    public static boolean convertWiFi(Context ctx, String ssid) {
        WifiManager wm = NetUtils.getWifiManager(ctx);
        if (wm == null || ssid == null || ssid.isEmpty()) return false;
        List<WifiConfiguration> list = wm.getConfiguredNetworks();
        if (list == null) return false;
        String target = NetUtils.removeDoubleQuotes(ssid);
        for (WifiConfiguration c : list) {
            if (target.equals(NetUtils.removeDoubleQuotes(c.SSID))) {
                LogUtils.d("WifiUtils convertWiFi to " + target);
                return wm.enableNetwork(c.networkId, true);
            }
        }
        return false;
    }

    /**
     * Goes back to the Wi-Fi used before binding: a known network is enabled again, otherwise it is
     * added from ssid, password and security.
     */
    public static boolean recoveryWiFi(Context ctx, String ssid, String pwd, int security) {
        if (convertWiFi(ctx, ssid)) return true;
        WifiManager wm = NetUtils.getWifiManager(ctx);
        if (wm == null || ssid == null || ssid.isEmpty()) return false;
        return Function.configWifi(wm, Function.CreateWifiInfo(NetUtils.removeDoubleQuotes(ssid), pwd, security));
    }
}
