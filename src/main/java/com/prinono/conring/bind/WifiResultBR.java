/*
 * Receives wifi broadcasts and forwards each kind to the one IWifiState currently registered, such
 * as ScanState, or drops it when none is set. Scan results, network state, signal strength and
 * wifi on/off changes are passed on unchanged. Network id changes are ignored, and supplicant
 * changes are forwarded only outside the handshake states.
 */
package com.prinono.conring.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.ys.module.log.LogUtils;

public class WifiResultBR extends BroadcastReceiver implements ISetWifiListener {
    /**
     * Holds one listener at a time; a new registration replaces the previous one, and null stops
     * all forwarding.
     */
    private IWifiState resultListener;

    @Override
    public void setWifiResultListener(IWifiState wifiState) {
        resultListener = wifiState;
        LogUtils.d("setWifiResultListener:" + wifiState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception while dispatching, including one thrown by a listener, is caught and
        // discarded.
        try {
            //搜索到网络
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                if (resultListener != null) {
                    resultListener.onScanResult(context, intent);
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                //网络状态改变
                if (resultListener != null) {
                    resultListener.onNetworkStateChanged(context, intent);
                }
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                //信号强度改变
                if (resultListener != null) {
                    resultListener.onRssiChanged(context, intent);
                }
            } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(intent.getAction())) {
                //网络ID改变时不处理
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Supplicant states during authentication and key exchange are dropped, so
                // listeners see only states such as COMPLETED or DISCONNECTED.
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if (isHandshakeState(state)) {
                    return;
                } else {
                    if (resultListener != null) {
                        resultListener.onSupplicantStateChanged(context, intent);
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                if (resultListener != null) {
                    resultListener.onWifiStateChanged(context, intent);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * An unlisted enum value throws, which the catch in onReceive turns into a silently dropped
     * broadcast; a null state fails the switch the same way.
     */
    private static boolean isHandshakeState(SupplicantState state) {
        switch (state) {
            case AUTHENTICATING:
            case ASSOCIATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                return true;
            case COMPLETED:
            case DISCONNECTED:
            case INTERFACE_DISABLED:
            case INACTIVE:
            case SCANNING:
            case DORMANT:
            case UNINITIALIZED:
            case INVALID:
                return false;
            default:
                throw new IllegalArgumentException("Unknown supplicant state");
        }
    }


    public interface ResultListener {
        void onStateChanged(NetworkInfo info);
    }


}
