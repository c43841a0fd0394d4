/*
 * Connects the phone to the access point stored in the context cache under "key_cache_scan_result"
 * and reports the outcome to the context's ActionListener. startAction posts MSG_PRE_CONFIG_AP to
 * the handler, and handleMessage handles it. If Wi-Fi is already on the target SSID, it reports
 * success at once. Otherwise it saves the previous SSID, runs a ConfigWIfiWorker through
 * ThreadPoolUtils and arms a timeout. The broadcast callbacks cancel or shorten that timeout, and
 * onStateChanged steers the phone away from other configured networks. stopAction clears every
 * message and quits the looper, and handlerQuit tells the next startAction to build a new handler.
 */
package com.prinono.conring.bind;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telberix.agreement.utils.AndroidVersionUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.NetUtils;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.agreement.utils.WifiUtils;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接扫描到的 ap
 */
public class ConnectApState extends ABindState implements Handler.Callback {

    private static final String TAG = "ConnectApState";
    /**
     * Event names passed to MtaManager.trackCustomEvent on timeout and on success.
     */
    private static final String CONFIG_WIFI_F = "configWifiFailed";
    private static final String CONFIG_WIFI_S = "configWifiSuccess";

    /**
     * The public codes also reach the ActionListener: MSG_WIFI_CONFIG_SUCCESSFULLY and
     * MSG_ACTION_WIFI_ENABLED as onDoAction responses, and MSG_CONNECT_AP_OVER_TIME as the
     * onActionFailed request code.
     */
    public static final int MSG_CONNECT_AP_OVER_TIME = 1;
    private static final int MSG_PRE_CONFIG_AP = 2;
    private static final int MSG_AFTER_CONFIG_AP = 3;
    public static final int MSG_STRUGGLE_BINDING_SSID = 0x5;
    public static final int MSG_ACTION_WIFI_ENABLED = 0X6;
    public static final int MSG_WIFI_CONFIG_SUCCESSFULLY = 0X7;


    private WifiManager wifiManager;
    private ScanResult scanResult;
    /**
     * SSID of the cached scan result with quotes removed; the other SSIDs are also stripped before
     * being compared with it, and while it is empty onStateChanged does nothing.
     */
    private String targetSSid;


    /**
     * Armed only on the path below Android 10; on Android 10 and later the NetworkCallback's
     * onUnavailable posts the timeout instead.
     */
    private static final int CONNECT_AP_TIME_OUT = 30_000;
    private Handler handler;
    /**
     * Set by stopAction once the looper is quitting, since a quit looper delivers no more
     * messages; volatile makes the write visible to whichever thread calls startAction next.
     */
    private volatile boolean handlerQuit;


    public ConnectApState() {
        // Messages sent through this handler are delivered to handleMessage below.
        handler = startLooper("connect_thread", this);
    }

    @Override
    public void setAContext(AContext client) {
        super.setAContext(client);
        // wifiManager is used by handleMessage and disableNetwork, so the context must be set
        // before startAction.
        wifiManager = (WifiManager) client.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void startAction(Object... object) {
        // onActionStart fires before any check, so it is reported even when the method returns
        // without doing anything.
        getAContext().getActionListener().onActionStart(this);
        Object cache = getAContext().getCache("key_cache_scan_result");
        LogUtils.e("ConnectApState: startAction: " + cache);

        if (object == null) {
            LogUtils.e("ConnectApState object is null");
            return;
        }
        // If the cache holds no ScanResult, nothing is posted and no timeout is armed, so the
        // listener gets neither a success nor a failure.
        if (cache instanceof ScanResult) {
            scanResult = (ScanResult) cache;
            targetSSid = NetUtils.removeDoubleQuotes(scanResult.SSID);
            if (handlerQuit) {
                handler = startLooper("connect_thread", this);
                handlerQuit = false;
            }
            handler.sendEmptyMessage(MSG_PRE_CONFIG_AP);
        }
    }

    @Override
    public void stopAction() {
        handler.removeMessages(MSG_CONNECT_AP_OVER_TIME);
        // A null token removes every pending message and callback, including a timeout, so no late
        // onActionFailed follows a stop.
        handler.removeCallbacksAndMessages(null);
        handlerQuit = true;
        // quitSafely still runs messages that are already due but drops delayed ones; the handler
        // cannot be reused afterwards.
        handler.getLooper().quitSafely();
        if (getAContext() != null && getAContext().getClientUdp() != null) {
            getAContext().getClientUdp().removeIUdpListener(this);
        }
    }

    /**
     * Expects the SSID, possibly quoted, in getExtraInfo. For example, with target Cam_01 and
     * extra info "\"Home\"", Home's configuration is disabled and Cam_01's is enabled.
     */
    public void onStateChanged(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(targetSSid)) {
            return;
        }
        String extraInfo = networkInfo.getExtraInfo();
        if (TextUtils.isEmpty(extraInfo)) {
            return;
        }
        if (!TextUtils.equals(targetSSid, NetUtils.removeDoubleQuotes(extraInfo))) {
            disableNetwork(networkInfo.getExtraInfo(), targetSSid);
            LogUtils.d("ConnectApState onStateChanged: " + networkInfo.getExtraInfo() + " " + networkInfo.getDetailedState());
        }
    }

    /**
     * One pass over the configured networks both disables the entries matching exitNetwork and
     * enables the entries matching enableNetwork. A null list from getConfiguredNetworks leaves
     * everything unchanged.
     */
    private void disableNetwork(String exitNetwork, String enableNetwork) {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null) {
            return;
        }

        for (WifiConfiguration configuration : list) {
            // exitNetwork arrives raw, so both sides are stripped; enableNetwork is compared as
            // given, because callers pass the already stripped targetSSid.
            if (TextUtils.equals(NetUtils.removeDoubleQuotes(exitNetwork), NetUtils.removeDoubleQuotes(configuration.SSID))) {
                wifiManager.disableNetwork(configuration.networkId);
                wifiManager.disableNetwork(configuration.networkId);
                assembleDisabled(configuration);
                LogUtils.d("ConnectApState disableNetworkId: " + configuration.SSID);
            }
            if (TextUtils.equals(enableNetwork, NetUtils.removeDoubleQuotes(configuration.SSID))) {
                // true asks the system to connect to this network.
                wifiManager.enableNetwork(configuration.networkId, true);
                LogUtils.d("ConnectApState enable networkId: " + configuration.networkId + " " + configuration.SSID);
            }
        }
    }


    /**
     * Appends to the DisabledWifiConfig cached under "key_disabled_wifi", or creates one with an
     * empty list. There is no duplicate check, so each call adds an entry.
     */
    private void assembleDisabled(WifiConfiguration configuration) {
        Object collection = getAContext().getCache("key_disabled_wifi");
        AContext.DisabledWifiConfig item;
        if (collection != null && collection instanceof AContext.DisabledWifiConfig) {
            item = (AContext.DisabledWifiConfig) collection;
            if (item.list == null) {
                item.list = new ArrayList<>();
            }
            item.list.add(configuration);
        }else {
            item = new AContext.DisabledWifiConfig();
            item.list = new ArrayList<>();
            item.list.add(configuration);
        }

        LogUtils.d("add to cache");
        // Written back even when the item came from the cache, which also covers the newly created
        // case.
        getAContext().putCache("key_disabled_wifi", item);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT_AP_OVER_TIME:
                // Failure is reported, but the state is not stopped here.
                getAContext().getActionListener().onActionFailed(this, msg.what);
                LogUtils.i("MSG_CONNECT_AP_OVER_TIME: " + msg.what);
                MtaManager.trackCustomEvent(getAContext().getContext(), CONFIG_WIFI_F);
                break;
            case MSG_PRE_CONFIG_AP:
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                ConnectivityManager connectivityManager = (ConnectivityManager) getAContext().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Success needs both the TYPE_WIFI NetworkInfo reporting connected and the current
                // SSID equal to the target, with quotes stripped on both sides.
                boolean connected = info.isConnected();
                if (connectionInfo != null && connected && TextUtils.equals(NetUtils.removeDoubleQuotes(connectionInfo.getSSID()), NetUtils.removeDoubleQuotes(targetSSid))) {
                    // stopAction runs before the success report, so no pending timeout can fire
                    // after it.
                    stopAction();
                    getAContext().getActionListener().onDoAction(this, MSG_WIFI_CONFIG_SUCCESSFULLY);
                    LogUtils.i("MSG_WIFI_CONFIG_SUCCESSFULLY: ");
                    MtaManager.trackCustomEvent(getAContext().getContext(), CONFIG_WIFI_S);
                } else {
                    // The current SSID is saved as the previous SSID unless WifiUtils.accept
                    // returns true for it.
                    if (!WifiUtils.accept(connectionInfo.getSSID())) {
                        getAContext().setPreSSID(connectionInfo.getSSID());
                    }

                    ConfigWIfiWorker worker;
                    if (AndroidVersionUtils.isOverAndroid10()) {
                        worker = new ConfigWIfiWorker(connectivityManager, scanResult, new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                LogUtils.i("android Q 连接 wifi ap成功");
                            }

                            @Override
                            public void onUnavailable() {
                                // Zero delay, so an unavailable network is reported as a failure
                                // at once rather than after CONNECT_AP_TIME_OUT.
                                handler.sendEmptyMessageDelayed(MSG_CONNECT_AP_OVER_TIME, 0);
                            }
                        });
                    } else {
                        worker = new ConfigWIfiWorker(wifiManager, scanResult);
                        handler.sendEmptyMessageDelayed(MSG_CONNECT_AP_OVER_TIME, CONNECT_AP_TIME_OUT);
                    }

                    // The worker runs on the thread pool, keeping handleMessage free to take the
                    // timeout message.
                    ThreadPoolUtils.execute(worker);
                }
                break;
            case MSG_AFTER_CONFIG_AP:
                break;
            case MSG_STRUGGLE_BINDING_SSID:
                // msg.obj must be a NetworkInfo or null; any other type throws ClassCastException.
                onStateChanged((NetworkInfo) msg.obj);
                break;


            default:

        }
        // Returning true for every code means the Handler's own handleMessage is never called.
        return true;
    }

    @Override
    public void onWifiStateChanged(Context context, Intent intent) {
        super.onWifiStateChanged(context, intent);
        // Only acts while a connect timeout is pending. Of all the states, only ENABLED does
        // anything, and it is reported as MSG_ACTION_WIFI_ENABLED. A missing extra counts as
        // DISABLED.
        if (handler.hasMessages(MSG_CONNECT_AP_OVER_TIME)) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                case WifiManager.WIFI_STATE_UNKNOWN:
                default:
                    break;
                case WifiManager.WIFI_STATE_ENABLING:

                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    getAContext().getActionListener().onDoAction(this, MSG_ACTION_WIFI_ENABLED);
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
            }
        }
    }

    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        super.onNetworkStateChanged(context, intent);
        NetworkInfo networkStateInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        String ssid = WifiUtils.getSSID(context);
        // Ignores broadcasts with no network info and SSIDs in which the context's pattern finds
        // no match.
        if (networkStateInfo == null || !getAContext().getPattern().matcher(ssid).find()) {
            return;
        }

        switch (networkStateInfo.getState()) {
            case CONNECTED:
                // Any connection to a matching SSID first cancels the pending timeout.
                handler.removeMessages(MSG_CONNECT_AP_OVER_TIME);
                LogUtils.i("ConnectApState ssid: " + networkStateInfo.getExtraInfo() + " " + networkStateInfo.getDetailedState());
                if (TextUtils.equals(NetUtils.removeDoubleQuotes(ssid), targetSSid)) {
                    handler.removeCallbacksAndMessages(null);
                    // Success is reported only while the context's current state is still a
                    // ConnectApState, but stopAction runs either way.
                    if (getAContext().getCurrentState() instanceof ConnectApState) {
                        getAContext().getActionListener().onDoAction(this, MSG_WIFI_CONFIG_SUCCESSFULLY);
                        MtaManager.trackCustomEvent(getAContext().getContext(), CONFIG_WIFI_S);
                    }
                    stopAction();
                } else {
                    // Connected to some other matching SSID: the timeout is re-posted 3 ms out, so
                    // onActionFailed follows almost at once.
                    handler.sendEmptyMessageDelayed(MSG_CONNECT_AP_OVER_TIME, 3);
                }
                break;
            default:
                break;
        }
    }

}
