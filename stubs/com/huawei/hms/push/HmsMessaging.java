/*
 * Stands in for com.huawei.hms.push.HmsMessaging of Huawei's push kit (HMS), which no registry
 * here serves: only the auto-init switch, kept in memory.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();
    private volatile boolean autoInitEnabled;

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
