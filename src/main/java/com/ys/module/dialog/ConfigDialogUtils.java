/*
 * Wraps a Dialog built from dialog_config in chained setters. builder() must run first: it
 * inflates the layout, creates the dialog and fills the view fields that every setter and show()
 * use. A setter called before it throws NullPointerException. The right-button callback is read at
 * click time, so setRightBack may come before or after builder.
 */
package com.ys.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ys.module.R;

/**
 * Builder-style confirm dialog: title, content, a left (cancel) and a right (confirm) button.
 * Either button closes it; the right one then hands its view id to the RightCallBack.
 */
public class ConfigDialogUtils {

    public interface RightCallBack {
        void rightBtn(int what);
    }

    private final Context mContext;
    private Dialog mDialog;
    private TextView tvTitle, tvContent, tvLeft, tvRight;
    private RightCallBack mRightCallBack;

    public ConfigDialogUtils(Context context) {
        mContext = context;
    }

    public ConfigDialogUtils builder() {
        View view = View.inflate(mContext, R.layout.dialog_config, null);
        tvTitle = view.findViewById(R.id.tv_config_title);
        tvContent = view.findViewById(R.id.tv_config_content);
        tvLeft = view.findViewById(R.id.tv_config_left);
        tvRight = view.findViewById(R.id.tv_config_right);
        mDialog = new Dialog(mContext, R.style.notify_dialog);
        mDialog.setContentView(view);
        // The left button only dismisses; no callback is told about it.
        tvLeft.setOnClickListener(v -> mDialog.dismiss());
        tvRight.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, and what is the clicked view's id,
            // always R.id.tv_config_right.
            mDialog.dismiss();
            if (mRightCallBack != null) {
                mRightCallBack.rightBtn(v.getId());
            }
        });
        return this;
    }

    public ConfigDialogUtils setTitle(int resId) {
        tvTitle.setText(resId);
        return this;
    }

    public ConfigDialogUtils setContent(int resId) {
        tvContent.setText(resId);
        return this;
    }

    /**
     * Like the other setters, this needs builder() to have run.
     */
    public ConfigDialogUtils setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ConfigDialogUtils setLeftVis(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        tvLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ConfigDialogUtils setRight(int resId) {
        tvRight.setText(resId);
        return this;
    }

    public ConfigDialogUtils setRightBack(RightCallBack callBack) {
        mRightCallBack = callBack;
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
