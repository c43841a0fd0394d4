/*
 * Shows centered custom toasts with short or long duration, from either a string or a string
 * resource id. Each call returns silently on a null context, builds a fresh FylToast, stores it in
 * the shared static field, centers it with zero offsets and shows it.
 */
package com.ys.module.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastTool {
	/**
	 * Holds only the most recently built toast, since each show call overwrites it.
	 */
	public static FylToast fylToast;

	public static void showNormalShort(Context context, String text) {
		if (context == null) {
			return;
		}
		fylToast=FylToast.makeText(context, text, Toast.LENGTH_SHORT);
		fylToast.setGravity(Gravity.CENTER, 0, 0);
		fylToast.show();
	}

	public static void showNormalShort(Context context, int resId) {
		if (context == null) {
			return;
		}
		fylToast=FylToast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT);
		fylToast.setGravity(Gravity.CENTER, 0, 0);
		fylToast.show();
	}

	public static void showNormalLong(Context context, String text) {
		if (context == null) {
			return;
		}
		fylToast=FylToast.makeText(context, text, Toast.LENGTH_LONG);
		fylToast.setGravity(Gravity.CENTER, 0, 0);
		fylToast.show();
	}

	public static void showNormalLong(Context context, int resId) {
		if (context == null) {
			return;
		}
		fylToast=FylToast.makeText(context, context.getString(resId), Toast.LENGTH_LONG);
		fylToast.setGravity(Gravity.CENTER, 0, 0);
		fylToast.show();
	}

}
