/*
 * Static helpers for the bind flow: pointing the UDP client at the server address saved in
 * preferences, filtering Wi-Fi scan results down to SSIDs that match a pattern, and re-enabling
 * Wi-Fi configurations at the end of binding. Recovery reads the list cached in an AContext when
 * one is given, and otherwise passes every configured network to be re-enabled.
 */
package com.prinono.conring.bind;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.telberix.agreement.utils.BindUtils;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.prinono.conring.engine.ClientUDP;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BindUtilsChild {

    public static void setupDevicesServer() {
        // Sends the server IP and port read from preferences, with the port converted to a string,
        // before the loop is turned off.
        ClientUDP.getInstance().sendServer(PreferenceUtil.getIP(ContextUtils.getContext()), String.valueOf(PreferenceUtil.getPort(ContextUtils.getContext())));
        LogUtils.d("发送给服务器的IP：" + PreferenceUtil.getIP(ContextUtils.getContext()));
        LogUtils.d("发送给服务器的端口：" + PreferenceUtil.getPort(ContextUtils.getContext()));
        ClientUDP.getInstance().setLoop(false);
    }

    public static List<MyScanResult> transformMyList(List<ScanResult> scanResultList, Pattern pattern) {
        // Null or empty input yields a new empty list; for any other input the pattern must be
        // non-null.
        if (scanResultList == null || scanResultList.size() == 0) {
            return new ArrayList<>();
        }
        List<MyScanResult> list = new ArrayList<>();
        for (ScanResult scanResult : scanResultList) {
            // The SSID is matched after BindUtils.removeDoubleQuotes, and find accepts a partial
            // match, so pattern "Cam" keeps SSID "MyCam_01"; a pattern must anchor itself to
            // demand a prefix.
            if (pattern.matcher(BindUtils.removeDoubleQuotes(scanResult.SSID)).find()) {
                MyScanResult myScanResult = new MyScanResult();
                myScanResult.scanResult = scanResult;
                list.add(myScanResult);
            }
        }
        return list;
    }


    public static void finalRecoverWifi(AContext context, WifiManager wifiManager) {
        if (context != null) {
            Object object = context.getCache(AContext.KEY_DISABLED_WIFI_CONFIGS);
            // Anything other than a DisabledWifiConfig under the key, including no entry at all,
            // skips recovery.
            if (object instanceof AContext.DisabledWifiConfig) {
                List<WifiConfiguration> list = ((AContext.DisabledWifiConfig) object).list;
                if (list == null) {
                    LogUtils.d("finalRecoverWifi list is null");
                } else {
                    LogUtils.d("finalRecoverWifi list is not null:" + list);
                    BindUtils.reEnableTheCacheConfiguration(wifiManager, list);
                }
            } else {
                LogUtils.d("finalRecoverWifi disable cached is null");
            }

        } else {
            // Without a context there is no cached list, so every configured network is passed to
            // be re-enabled.
            BindUtils.reEnableTheCacheConfiguration(wifiManager, wifiManager.getConfiguredNetworks());
        }
    }
}
