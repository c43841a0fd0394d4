/*
 * Base for binding states that gives each of them a log-only or empty reaction to every Wi-Fi
 * broadcast, handler message and pong callback, so a subclass overrides only the events it needs.
 * It keeps the AContext that owns it, which AContext.getCurrentState sets through setAContext each
 * time it hands out the top state. The startLooper helper gives a state a fresh handler thread.
 */
package com.prinono.conring.bind;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.telberix.agreement.listener.RequestCallback;
import com.prinono.conring.engine.ClientUDP;

public abstract class ABindState implements IBindState, IWifiState, RequestCallback {
    private AContext context;

    /**
     * Starts a looper thread with this name and returns a handler on it that calls back callback.
     * The states that quit their thread when they stop start a new one this way when they start
     * again.
     */
    protected static Handler startLooper(String name, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }

    public AContext getAContext() {
        return context;
    }

    @Override
    public void setAContext(AContext context) {
        this.context = context;
    }

    @Override
    public void onScanResult(Context context, Intent intent) {
        Log.d("IBindState", "onScanResult :");

    }

    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        Log.d("IBindState", "onNetworkStateChanged :");
    }

    @Override
    public void onRssiChanged(Context context, Intent intent) {
        Log.d("IBindState", "onRssiChanged :");
    }

    @Override
    public void onNetworkIdChanged(Context context, Intent intent) {
        Log.d("IBindState", "onNetworkIdChanged :");
    }

    @Override
    public void onWifiStateChanged(Context context, Intent intent) {
        // Logs the new Wi-Fi state code, falling back to WIFI_STATE_DISABLED when the intent has
        // no state extra.
        Log.d("IBindState", "onWifiStateChanged :" + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
    }

    @Override
    public void onSupplicantStateChanged(Context context, Intent intent) {
        // Logs the supplicant error code, with ERROR_AUTHENTICATING if absent, and the new
        // supplicant state; nothing else changes.
        Log.d("IBindState", "onSupplicantStateChanged state: " + intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        Log.d("IBindState", "onSupplicantStateChanged newState: " + intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
    }

    /**
     * Ignores every message by default.
     */
    @Override
    public void handleMsg(int what, Object object) {
    }

    /**
     * Ignores device pong replies by default.
     */
    @Override
    public void onPong(ClientUDP.JFGCFG_HEADER header, byte[] data) {

    }
}
