/*
 * Reads the app's own versionName from PackageManager and returns "" when it is unset or the
 * lookup fails, so callers can join it to text without a null check.
 */
package com.ys.module.util.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ys.module.log.LogUtils;

public class AppUtils {

    /**
     * The app's versionName, "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest gives none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.toString());
            return "";
        }
    }
}
