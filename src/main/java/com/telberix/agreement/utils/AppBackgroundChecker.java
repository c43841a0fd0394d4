package com.telberix.agreement.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether any Activity of the app is started. The app counts as in the foreground until
 * the last started Activity stops. It registers itself with the Application when first used.
 */
public class AppBackgroundChecker implements Application.ActivityLifecycleCallbacks {
    public interface AppBackgroundListener {
        void onAppBackgroundStateChanged(boolean background);
    }

    private static volatile AppBackgroundChecker sInstance;
    private final CopyOnWriteArrayList<AppBackgroundListener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedCount;
    private volatile boolean mBackground = false;

    private AppBackgroundChecker() {
        ContextUtils.getContext().registerActivityLifecycleCallbacks(this);
    }

    public static AppBackgroundChecker getInstance() {
        if (sInstance == null) {
            synchronized (AppBackgroundChecker.class) {
                if (sInstance == null) {
                    sInstance = new AppBackgroundChecker();
                }
            }
        }
        return sInstance;
    }

    public boolean isBackground() {
        return mBackground;
    }

    public void addAppBackgroundListener(AppBackgroundListener l) {
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public void removeAppBackgroundListener(AppBackgroundListener l) {
        mListeners.remove(l);
    }

    private void setBackground(boolean background) {
        if (mBackground == background) return;
        mBackground = background;
        for (AppBackgroundListener l : mListeners) {
            l.onAppBackgroundStateChanged(background);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        setBackground(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0) mStartedCount--;
        if (mStartedCount == 0) setBackground(true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
