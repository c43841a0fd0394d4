/*
 * Static checks that compare the device's SDK_INT with fixed API levels 26, 28, 29 and 30, each
 * returning true at that level or above.
 */
package com.telberix.agreement.utils;

import android.os.Build;

public class AndroidVersionUtils {
    public static boolean isOverAndroid11() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isOverAndroid10() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isOverAndroid9() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isOverAndroid8() {
        // Level 26 is the threshold, so API 27 also returns true.
        return Build.VERSION.SDK_INT >= 26;
    }
}
