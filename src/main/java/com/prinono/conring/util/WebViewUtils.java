/*
 * Finds the launch intent of a fixed package through the context from ContextUtils and starts it.
 * When the package gives no launch intent, it only logs.
 */
package com.prinono.conring.util;

import android.content.Context;
import android.content.Intent;

import com.telberix.agreement.utils.ContextUtils;
import com.ys.module.log.LogUtils;

/**
 * Opens other apps that web pages ask for through the JS bridge.
 */
public class WebViewUtils {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static void launchWeixin() {
        launch(WEIXIN_PACKAGE);
    }

    public static void launchFacebook() {
        launch(FACEBOOK_PACKAGE);
    }

    private static void launch(String packageName) {
        Context context = ContextUtils.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher activity.
        if (intent == null) {
            LogUtils.e("WebViewUtils: " + packageName + " is not installed");
            return;
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
