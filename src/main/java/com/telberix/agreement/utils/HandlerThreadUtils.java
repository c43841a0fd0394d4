package com.telberix.agreement.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background thread for small jobs, and a handler on the main thread.
 */
public class HandlerThreadUtils {
    private static final HandlerThread sThread = new HandlerThread("agreement-worker");

    static {
        sThread.start();
    }

    public static final Handler mHandler = new Handler(sThread.getLooper());
    public static final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        mHandler.post(r);
    }
}
