package com.telberix.agreement.utils;

import android.content.Context;

import com.ys.module.log.LogUtils;

/**
 * Usage statistics: no analytics service is used, events are only logged.
 */
public class MtaManager {
    public static void trackCustomEvent(Context ctx, String event, String... args) {
        LogUtils.d("MtaManager event:" + event);
    }

    public static void trackBeginPage(Context ctx, String page) {
        LogUtils.d("MtaManager begin page:" + page);
    }

    public static void trackEndPage(Context ctx, String page) {
        LogUtils.d("MtaManager end page:" + page);
    }
}
