/*
 * Joins the phone to the Wi-Fi network of one scan result, using a fixed passphrase. run chooses
 * the path by Android version. On Android 10 and later it requests the network through
 * ConnectivityManager and hands the outcome to the caller's callback. Below that it builds a
 * WifiConfiguration and adds or reuses a saved network through WifiManager. Each constructor fills
 * only the manager its path needs, so a worker must be built with the constructor that matches the
 * device's version.
 */
package com.prinono.conring.bind;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telberix.agreement.utils.AndroidVersionUtils;
import com.telberix.agreement.utils.BindUtils;
import com.telberix.agreement.utils.Function;
import com.telberix.agreement.utils.NetUtils;
import com.ys.module.log.LogUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ConfigWIfiWorker implements Runnable {

    private static final String TAG = "ConfigWIfiWorker";
    /**
     * Set only by the two-argument constructor; the path below Android 10 and every helper that
     * lists saved networks use it.
     */
    private WifiManager mWifiManager;
    private ScanResult mScanResult;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    public ConfigWIfiWorker(WifiManager mWifiManager, ScanResult mScanResult) {
        this.mWifiManager = mWifiManager;
        this.mScanResult = mScanResult;
    }

    public ConfigWIfiWorker(ConnectivityManager connectivityManager, ScanResult mScanResult, ConnectivityManager.NetworkCallback networkCallback) {
        this.connectivityManager = connectivityManager;
        this.mScanResult = mScanResult;
        this.networkCallback = networkCallback;
    }
    /**
     * Disables, removes and saves every saved network whose SSID equals the given string exactly,
     * quotes included.
     */
    private void removeNetwork(String ssid){
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        int size = configurations == null ? 0 : configurations.size();
        for (int i = 0; i < size; i++) {
            WifiConfiguration configuration = configurations.get(i);
            if (TextUtils.equals(configuration.SSID, ssid)) {
                mWifiManager.disableNetwork(configuration.networkId);
                mWifiManager.removeNetwork(configuration.networkId);
                mWifiManager.saveConfiguration();
            }
        }
    }
    private boolean setupNetwork(String ssid, String password) {
        removeNetwork(ssid);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects both the SSID and a text passphrase wrapped in double quotes.
        config.SSID = String.format("\"%s\"", ssid);
        config.preSharedKey = String.format("\"%s\"", password);

        // addNetwork returns -1 on failure; enableNetwork with true also tries to connect to the
        // new id.
        int id = mWifiManager.addNetwork(config);
        mWifiManager.enableNetwork(id, true);
        // addNetwork returns -1 on failure, so any other id counts as added.
        return id != -1;
    }

    @Override
    public void run() {
        if (AndroidVersionUtils.isOverAndroid10()) {
            connectWifi();
        } else {
            WifiConfiguration wifiConfiguration = getWIfiConfig(mScanResult);
            connectWithHideApi(mWifiManager, wifiConfiguration);
        }
    }

    /**
     * android 10及以上使用
     */
    private void connectWifi() {
        // The specifier takes the SSID without quotes, so the quotes from the scan result are
        // stripped first.
        WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                .setSsid(NetUtils.removeDoubleQuotes(mScanResult.SSID))
                .setWpa2Passphrase(getWIFIPWD())
                .build();

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();

        // The connection result reaches the caller only through networkCallback; this method
        // returns at once.
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * 旧方法连接
     */
    private void oldconnectfunction(WifiConfiguration wifiConfiguration) {
        LogUtils.d("setupNetwork: id: " + setupNetwork(NetUtils.removeDoubleQuotes(wifiConfiguration.SSID),"11111111"));
        // Up to three tries stop at the first success, with a 500 ms sleep after each failed try,
        // so at most 1.5 s of waiting.
        for (int i = 0; i < 3; i++) {
            boolean enable = Function.configWifi(mWifiManager, wifiConfiguration);
            LogUtils.i("ConfigWIfiWorker\t第" + i + "次连接 enable：" + enable);
            if (enable) {
                break;
            }
            SystemClock.sleep(500);
        }
    }

    private WifiConfiguration getWIfiConfig(ScanResult scanResult) {
        // Builds the configuration from the unquoted SSID, the fixed passphrase and the security
        // type read from the scan result.
        return Function.CreateWifiInfo(NetUtils.removeDoubleQuotes(scanResult.SSID), getWIFIPWD(), BindUtils.getSecurity(scanResult));
    }

    /**
     * 根据wifi信息创建网络
     */
    private boolean connect2Wifi(WifiConfiguration config) {
        // 重试10次
        mWifiManager.saveConfiguration();
        boolean isSuccess;
        // Up to ten add attempts, sleeping (i - 1) * 50 ms before each: 0, 50 up to 450 ms, 2250
        // ms in total if all fail. A stale saved copy is removed before every add.
        for (int i = 1; i <= 10; i++) {
            SystemClock.sleep((i - 1) * 50);
            isSuccess = removeWifiConfigurated(config.SSID);
            config.networkId = mWifiManager.addNetwork(config);
            LogUtils.i("remove ? " + isSuccess + " , addNetwork " + i + " times , netId: " + config.networkId);
            if (config.networkId != -1) {
                break;
            }
        }

        mWifiManager.saveConfiguration();
        mWifiManager.disconnect();

        // 连接
        boolean connected = false;
        isSuccess = false;
        // Six rounds with sleeps of i * 100 ms (0 up to 500 ms). Once enable succeeds it is not
        // called again, and the loop stops at the first round where enable or reconnect reports
        // false.
        for (int i = 0; i < 6; i++) {
            if (!isSuccess) {
                isSuccess = mWifiManager.enableNetwork(config.networkId, true);
            }
            connected = mWifiManager.reconnect();
            SystemClock.sleep(i * 100);

            LogUtils.i(String.format("connectWifi: %s , netId: %d , enable: %s , connected: %s", config.SSID, config.networkId, isSuccess, connected));
            if (!isSuccess || !connected) {
                break;
            }
        }


        // The result is only the last reconnect value, not proof that the network joined.
        return connected;
    }


    /**
     * 删除wifi连接
     */
    @Deprecated
    private boolean removeWifiConfigurated(String ssid) {
        List<WifiConfiguration> configedList = mWifiManager.getConfiguredNetworks();
        if (configedList != null) {
            for (int j = 0; j < configedList.size(); j++) {
                // The given SSID is wrapped in quotes before comparing. Only the first match is
                // removed, and false means no match or no list.
                if (configedList.get(j).SSID.equals("\"" + ssid + "\"")) {
                    LogUtils.i("removeWifiConfigurated: " + ssid);
                    return mWifiManager.removeNetwork(configedList.get(j).networkId);
                }
            }
        }

        return false;
    }

    /**
     * Reuses the id of a saved network whose SSID equals the config's SSID exactly, else adds the
     * config. If adding also fails it logs and returns without enabling anything.
     */
    public static void connectWithHideApi(WifiManager wifiManager, WifiConfiguration wifiConfig) {

        // 获取到系统 WiFi 列表，当前是否存一个相同 ssid 的 WiFi
        int savedId = -1;
        List<WifiConfiguration> savedWifiList = wifiManager.getConfiguredNetworks();
        if (savedWifiList != null && savedWifiList.size() > 0) {
            for (WifiConfiguration savedWifi : savedWifiList) {
                if (TextUtils.equals(savedWifi.SSID, wifiConfig.SSID)) {
                    savedId = savedWifi.networkId;
                    break;
                }
            }
        }

        // 系统列表里没有目标 WiFi 时，通过现有的 WiFi 配置信息进行添加
        if (savedId == -1) {
            savedId = wifiManager.addNetwork(wifiConfig);
            if (savedId == -1) {
                LogUtils.e("当前操作系统无法自动连接该 WiFi, 请在系统 WiFi 列表里忘记该 WiFi 然后重试");
                return;
            }
        }
        wifiManager.enableNetwork(savedId, true);

        LogUtils.i("ConnectAp id:" + savedId);
    }

    private static void saveConfiguration(WifiManager wifiManager, WifiConfiguration config) {
        try {
            // Looks up the hidden save(WifiConfiguration, ActionListener) method by reflection and
            // calls it with a null listener. Any failure, including a missing method, is printed
            // and swallowed.
            Class listenerClass = Class.forName("android.net.wifi.WifiManager$ActionListener");
            Method method = WifiManager.class.getMethod("save", WifiConfiguration.class, listenerClass);
            method.invoke(wifiManager, config, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void removeNet(WifiManager wifiManager,String pre_net_ssid){
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        int size = configs.size();
        for (int i = 0; i < size; i++) {
            WifiConfiguration config = configs.get(i);
            // All quotes are stripped from saved SSIDs before comparing, so a bare SSID matches.
            // Every match is disabled and removed.
            if(TextUtils.equals(config.SSID.replace("\"",""),pre_net_ssid)){
                wifiManager.disableNetwork(config.networkId);
                boolean result = wifiManager.removeNetwork(config.networkId);
                LogUtils.i("remove net: " + pre_net_ssid + " ret: " + result);
            }
        }
        try {
            // A 50 ms pause follows the removals; an interruption is printed and ignored.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fixed passphrase used by the Android 10 and later request and by the configuration built
     * for older versions.
     */
    private String getWIFIPWD() {
        return "11111111";
    }
}
