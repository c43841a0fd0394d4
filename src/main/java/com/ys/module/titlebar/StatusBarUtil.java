package com.ys.module.titlebar;

import android.content.Context;

public class StatusBarUtil {

    /**
     * Status-bar height in px, 0 if the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
