/*
 * Sorts the active connection into three codes and reads the Wi-Fi name, using NetUtil's
 * active-network lookup. getNetName asks Wi-Fi for the SSID only after getJfgNetType reports
 * Wi-Fi.
 */
package com.telberix.agreement.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetUtils {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /**
     * 0 offline, 1 Wi-Fi, 2 mobile data (any other connected network counts as mobile).
     */
    public static int getJfgNetType(Context ctx) {
        NetworkInfo info = NetUtil.activeInfo(ctx);
        // No active network and an active but unconnected one both give NET_NONE.
        if (info == null || !info.isConnected()) return NET_NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /**
     * The SSID of the connected Wi-Fi without quotes, or "" when not on Wi-Fi.
     */
    public static String getNetName(Context ctx) {
        if (getJfgNetType(ctx) != NET_WIFI) return "";
        return WifiUtils.getSSID(ctx);
    }

    public static WifiManager getWifiManager(Context ctx) {
        return (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String removeDoubleQuotes(String s) {
        if (s == null) return "";
        int len = s.length();
        // Quotes are stripped only as a pair at both ends. A lone quote character or a value with
        // one quote stays as it is, and a pair of quotes alone becomes "".
        if (len > 1 && s.charAt(0) == '"' && s.charAt(len - 1) == '"') {
            return s.substring(1, len - 1);
        }
        return s;
    }
}
