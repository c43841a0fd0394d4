/*
 * Registers itself with the context given to the constructor for wired-headset broadcasts and
 * forwards each one to a single listener as a plug-on or plug-off call. The listening flag keeps
 * registration and unregistration paired, so repeated startListen or stopListen calls do nothing.
 * A registration stays until stopListen runs.
 */
package com.prinono.conring.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Reports wired headset plug and unplug (ACTION_HEADSET_PLUG) while listening.
 */
public class HeadsetPlugObserver extends BroadcastReceiver {

    public interface OnHeadsetPlugListener {
        void onHeadsetPlugOn();

        void onHeadsetPlugOff();
    }

    private final Context context;
    private OnHeadsetPlugListener listener;
    private boolean listening;

    public HeadsetPlugObserver(Context context) {
        this.context = context;
    }

    public void setHeadsetPlugListener(OnHeadsetPlugListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Registering twice would make a later stopListen unregister only once, so a second start
        // is ignored.
        if (listening) return;
        context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        listening = true;
    }

    public void stopListen() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // this guard avoids.
        if (!listening) return;
        context.unregisterReceiver(this);
        listening = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) return;
        // Only a state of 1 counts as plugged in; 0, any other value and a missing extra (default
        // 0) are reported as unplugged.
        if (intent.getIntExtra("state", 0) == 1) {
            listener.onHeadsetPlugOn();
        } else {
            listener.onHeadsetPlugOff();
        }
    }
}
