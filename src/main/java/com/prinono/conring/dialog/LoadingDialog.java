/*
 * Shows a loading dialog fragment with no title and an optional message. The text is kept in
 * showMsg, so setText works both before and after the view exists. onCreateView applies the stored
 * text when it inflates the layout. Later calls update the TextView directly and hide it whenever
 * the text is empty or null. onStart keeps outside touches from closing the dialog and dims the
 * screen behind it.
 */
package com.prinono.conring.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prinono.conring.R;

public class LoadingDialog extends DialogFragment {
	private String showMsg;
	private TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE, R.style.progressDialog);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		text =  v.findViewById(R.id.tv_dialog_content);
		text.setVisibility(TextUtils.isEmpty(showMsg)?View.GONE:View.VISIBLE);
		text.setText(showMsg);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog can return null when the fragment is not shown as a dialog, so window setup is
		// guarded.
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams params = window.getAttributes();
			// Dims the content behind the dialog to 0.2, where 0 is no dimming and 1 is fully
			// dark.
			params.dimAmount = 0.2f;
			params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(params);
		}

	}

	public void setText(String text){
		showMsg = text;
		// Before onCreateView runs, the text is only stored and is applied when the view is
		// inflated.
		if(this.text != null) {
			this.text.setText(text);
			this.text.setVisibility(TextUtils.isEmpty(text)?View.GONE:View.VISIBLE);
		}
	}

	@Override
	public void showNow(FragmentManager manager, String tag) {
		super.showNow(manager, tag);
	}

	@Override
	public void dismissAllowingStateLoss() {
		// Only dismisses while a FragmentManager is attached; otherwise the call does nothing.
		if (getFragmentManager() != null) {
			super.dismissAllowingStateLoss();
		}
	}
}
