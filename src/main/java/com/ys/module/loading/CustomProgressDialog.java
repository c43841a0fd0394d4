/*
 * Shows a progress dialog with its own layout: a rotating image and an optional text line. Text
 * passed to show(String) is stored in showText. It therefore appears whether onCreate has already
 * built the view or only runs during the first show. show() makes the window non-focusable on
 * every call and only opens it when it is not already showing.
 */
package com.ys.module.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ys.module.R;

class CustomProgressDialog extends ProgressDialog {
    String showText;
    private TextView tvShowText;

    public CustomProgressDialog(Context context) {
        super(context, R.style.progressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_custom_progress, null);
        tvShowText = view.findViewById(R.id.load_text);
        // The text view is looked up in the inflated layout; a null or empty showText keeps the
        // layout's own text.
        if (tvShowText != null && !TextUtils.isEmpty(showText)) {
            tvShowText.setText(showText);
        }
        ImageView bgView = view.findViewById(R.id.iv_bg);
        Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_upload_progress);
        bgView.setAnimation(rotateAnim);
        setContentView(view);
    }

    /**
     * set change loading text
     *
     * @param showText 设置改变loading文字
     */
    public void show(String showText) {
        try {
            this.showText = showText;
            // Before the first show the view does not exist yet; onCreate picks up showText from
            // the field instead.
            if (tvShowText != null) {
                tvShowText.setText(showText);
            }
            show();
        } catch (Exception e) {
            // Exceptions from showing are only printed, so the caller never sees them.
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Set before showing so the dialog window does not take input focus, leaving key input
        // with the window underneath.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Repeated calls while the dialog is visible change nothing beyond the flag.
        if (!isShowing()) {
            super.show();
        }
    }
}
