/*
 * Hides the soft keyboard by asking the input method manager to hide input tied to the activity
 * window's decor view token.
 */
package com.ys.module.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftkeyboardUtils {

	public static void closeInoutDecorView(Activity mActivity)
	{
		View v = mActivity.getWindow().peekDecorView();
		InputMethodManager inputmanger = (InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
