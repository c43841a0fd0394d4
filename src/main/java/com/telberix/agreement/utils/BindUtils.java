package com.telberix.agreement.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.telberix.agreement.config.OEMConf;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers for binding a camera through its own hotspot.
 */
public class BindUtils {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;

    /**
     * Device hotspot names: the OEM prefix or "Canink-", then the device digits.
     */
    public static final Pattern CYLAN_ALL = Pattern.compile(
            "^(" + Pattern.quote(OEMConf.HSL_CAM_AP_PREFIX) + "|Canink-)[0-9A-Za-z]+");

    /**
     * What a device answers to the binding pings.
     */
    public static class DevicePortrait {
        public String cid;
        public String ip;
        public String mac;
        public int port;
        public String version;
        public int net;
        public int os;

        @Override
        public String toString() {
            return "DevicePortrait{cid=" + cid + ", ip=" + ip + ", mac=" + mac + ", port=" + port
                    + ", version=" + version + ", net=" + net + ", os=" + os + "}";
        }
    }

    /**
     * The digits in s, in order ("" for null).
     */
    public static String getDigitsString(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c >= '0' && c <= '9') sb.append(c);
        }
        return sb.toString();
    }

    public static boolean isCylanWifi(String ssid) {
        return ssid != null && CYLAN_ALL.matcher(removeDoubleQuotes(ssid)).find();
    }

    /**
     * The scan results whose SSID matches pattern.
     */
    public static List<ScanResult> transformDogList(List<ScanResult> list, Pattern pattern) {
        List<ScanResult> result = new ArrayList<>();
        if (list == null) return result;
        for (ScanResult r : list) {
            if (r != null && r.SSID != null && (pattern == null || pattern.matcher(removeDoubleQuotes(r.SSID)).find())) {
                result.add(r);
            }
        }
        return result;
    }

    public static boolean isGPSOpen(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static String removeDoubleQuotes(String s) {
        return NetUtils.removeDoubleQuotes(s);
    }

    /**
     * Enables again every saved network in list (binding may have disabled them).
     */
    public static void reEnableTheCacheConfiguration(WifiManager wm, List<WifiConfiguration> list) {
        if (wm == null || list == null) return;
        for (WifiConfiguration c : list) {
            wm.enableNetwork(c.networkId, false);
        }
    }

    public static int getSecurity(ScanResult r) {
        String caps = r == null || r.capabilities == null ? "" : r.capabilities;
        if (caps.contains("WEP")) return SECURITY_WEP;
        if (caps.contains("PSK")) return SECURITY_PSK;
        if (caps.contains("EAP")) return SECURITY_EAP;
        return SECURITY_NONE;
    }
}
