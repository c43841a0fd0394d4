/*
 * Reads the screen size and converts dp to px from display metrics. dip2px uses the given
 * context's density and rounds to an int, while dp2xp uses the system metrics and returns the
 * unrounded float.
 */
package com.ys.module.util.px;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Display metrics follow the current orientation, so width and height swap on rotation.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28; negatives truncate toward zero, so -10 dp gives
        // -27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp to px with the system display metrics (no Context needed).
     */
    public static float dp2xp(float dp) {
        // System metrics ignore any configuration override on the app's own Resources, so the
        // result can differ from dip2px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
