/*
 * A lazy singleton that registers itself on the app context for connectivity broadcasts when it is
 * first created. On each broadcast it compares NetUtil's network type with the last type seen and
 * notifies listeners only when it changed. The copy-on-write list lets listeners be added or
 * removed while a notification loop runs.
 */
package com.telberix.agreement.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the phone's network comes up or goes down. It registers for
 * connectivity broadcasts itself when first used.
 */
public class NetworkMonitor extends BroadcastReceiver {
    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean connected, int netType, boolean background);
    }

    private static volatile NetworkMonitor sInstance;
    private final CopyOnWriteArrayList<NetworkStateListener> mListeners = new CopyOnWriteArrayList<>();
    private int mLastType = Integer.MIN_VALUE;

    private NetworkMonitor() {
        Context ctx = ContextUtils.getContext();
        // Seeding with the current type means a broadcast that reports the same state notifies no
        // one.
        mLastType = NetUtil.getNetworkType(ctx);
        ctx.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static NetworkMonitor getInstance() {
        if (sInstance == null) {
            synchronized (NetworkMonitor.class) {
                if (sInstance == null) {
                    sInstance = new NetworkMonitor();
                }
            }
        }
        return sInstance;
    }

    public void addNetworkStateListener(NetworkStateListener l) {
        // Null and duplicate listeners are skipped, so each listener is called once per change.
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public void removeNetworkStateListener(NetworkStateListener l) {
        mListeners.remove(l);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetUtil.getNetworkType(context);
        // -1 means no network. For example, Wi-Fi to mobile notifies with connected true, and
        // mobile to -1 notifies with connected false.
        if (type == mLastType) return;
        mLastType = type;
        // Whether the app is in the background is read once per change and passed to every
        // listener.
        boolean background = AppBackgroundChecker.getInstance().isBackground();
        for (NetworkStateListener l : mListeners) {
            l.onNetworkStateChanged(type != -1, type, background);
        }
    }
}
