/*
 * Builds a toast whose view is inflated from the toast_show layout, with the text placed in its
 * tv_toast view. Callers get one through makeText, may position it with setGravity, then call
 * show; both just forward to the wrapped Toast.
 */
package com.ys.module.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ys.module.R;

/*
 * Android中自定义显示Toast
 *
 */
public class FylToast
{
	private Toast mToast;

	private FylToast(Context context, CharSequence text, int duration)
	{
		View view=LayoutInflater.from(context).inflate(R.layout.toast_show,null);
		TextView textView= view.findViewById(R.id.tv_toast);
		textView.setText(text);
		mToast = new Toast(context);
		// The duration goes straight to Toast, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		mToast.setDuration(duration);
		mToast.setView(view);
	}

	/**
	 * 获取一个自定义的对象
	 */
	public static FylToast makeText(Context context, CharSequence text,
			int duration)
	{
		return new FylToast(context, text, duration);
	}

	/**
	 * 显示自定义样式的Toast
	 */
	public void show()
	{
		if (mToast != null)
		{
			mToast.show();
		}
	}

	public void setGravity(int gravity, int xOffset, int yOffset)
	{
		if (mToast != null)
		{
			mToast.setGravity(gravity, xOffset, yOffset);
		}

	}
}
