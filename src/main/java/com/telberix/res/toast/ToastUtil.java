/*
 * Shows Toast messages from any thread. If the call is already on the main thread the toast is
 * shown directly; otherwise it is posted to a Handler on the main looper. The other overloads fix
 * the gravity or default to LENGTH_SHORT.
 */
package com.telberix.res.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages for the user; callable from any thread (shown on the main thread).
 */
public class ToastUtil {
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static void showToast(Context ctx, String msg) {
        showToast(ctx, msg, Gravity.BOTTOM);
    }

    public static void showToast(Context ctx, String msg, int gravity) {
        showToast(ctx, msg, gravity, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context ctx, String msg, int gravity, int duration) {
        // A null context or an empty message shows nothing.
        if (ctx == null || TextUtils.isEmpty(msg)) return;
        // The posted Runnable keeps the application context when one exists, so it does not hold
        // the caller's Activity.
        final Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Runnable show = () -> {
            Toast toast = Toast.makeText(app, msg, duration);
            // For BOTTOM, the toast's own default position is left as it is.
            if (gravity != Gravity.BOTTOM) toast.setGravity(gravity, 0, 0);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else sMain.post(show);
    }

    public static void showFailToast(Context ctx, String msg) {
        showToast(ctx, msg, Gravity.CENTER);
    }

    public static void showSuccessToast(Context ctx, String msg) {
        showToast(ctx, msg, Gravity.CENTER);
    }
}
