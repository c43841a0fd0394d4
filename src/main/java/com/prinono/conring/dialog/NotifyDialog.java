package com.prinono.conring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.ys.module.log.LogUtils;

/**
 * Plain notify / confirm dialog: an optional title, a message, a confirm button (id confirm) and a
 * cancel button (id cancel). A button without a listener just closes the dialog.
 */
public class NotifyDialog extends Dialog {

    private TextView tvTitle, tvContent, btnConfirm, btnCancel;
    private View.OnClickListener posListener, negListener;

    public NotifyDialog(Context context) {
        super(context, R.style.notify_dialog);
        View view = View.inflate(context, R.layout.dialog_notify, null);
        tvTitle = view.findViewById(R.id.tv_notify_title);
        tvContent = view.findViewById(R.id.tv_notify_content);
        btnConfirm = view.findViewById(R.id.confirm);
        btnCancel = view.findViewById(R.id.cancel);
        btnConfirm.setOnClickListener(v -> {
            if (posListener != null) {
                posListener.onClick(v);
            } else {
                dismiss();
            }
        });
        btnCancel.setOnClickListener(v -> {
            if (negListener != null) {
                negListener.onClick(v);
            } else {
                dismiss();
            }
        });
        setContentView(view);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setButtonText(int posRes, int negRes) {
        btnConfirm.setText(posRes);
        btnCancel.setText(negRes);
    }

    public void hideNegButton() {
        btnCancel.setVisibility(View.GONE);
    }

    /**
     * Confirm button in the warning look: a background drawable (0 keeps the current one) and a text
     * colour.
     */
    public void setPosRedTheme(int drawableRes, int color) {
        if (drawableRes != 0) {
            btnConfirm.setBackgroundResource(drawableRes);
        }
        btnConfirm.setTextColor(color);
    }

    public void setNegRedTheme(int drawableRes, int color) {
        if (drawableRes != 0) {
            btnCancel.setBackgroundResource(drawableRes);
        }
        btnCancel.setTextColor(color);
    }

    public void show(int contentRes) {
        show(getContext().getString(contentRes), null, null);
    }

    /**
     * Shows a server reply message; both buttons close the dialog. For the token codes (11, 22, 33:
     * the session is no longer valid) OK logs out and starts the app again from its launcher.
     */
    public void show(String content, int ret) {
        LogUtils.d("NotifyDialog ret:" + ret + " " + content);
        show(content, ret != 11 && ret != 22 && ret != 33 ? null : v -> {
            dismiss();
            MyApp.logout(getContext());
            MyApp.restart(getContext());
        }, null);
    }

    public void show(int contentRes, View.OnClickListener pos, View.OnClickListener neg) {
        show(getContext().getString(contentRes), pos, neg);
    }

    public void show(String content, View.OnClickListener pos, View.OnClickListener neg) {
        tvContent.setText(content);
        posListener = pos;
        negListener = neg;
        show();
    }
}
