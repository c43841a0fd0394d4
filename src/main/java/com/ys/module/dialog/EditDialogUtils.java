/*
 * Wraps an input dialog built from dialog_edit in chained setters. builder() must run first,
 * because the setters and show() use the views and the dialog it creates. The right button passes
 * the trimmed text to the callback and closes the dialog only when the callback returns true, so
 * the callback can keep the dialog open. With no callback set, the right button just closes it.
 */
package com.ys.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.module.R;

/**
 * Builder-style input dialog. The left button closes it; the right button hands its view id and the
 * typed text to the RightCallBack, which returns true to close the dialog.
 */
public class EditDialogUtils {

    public interface RightCallBack {
        boolean rightBtn(int id, String text);
    }

    private final Context mContext;
    private Dialog mDialog;
    private TextView tvTitle, tvTagging, tvLeft, tvRight;
    private EditText etContent;
    private RightCallBack mRightCallBack;

    public EditDialogUtils(Context context) {
        mContext = context;
    }

    public EditDialogUtils builder() {
        View view = View.inflate(mContext, R.layout.dialog_edit, null);
        tvTitle = view.findViewById(R.id.tv_edit_title);
        tvTagging = view.findViewById(R.id.tv_edit_tagging);
        etContent = view.findViewById(R.id.et_edit_content);
        tvLeft = view.findViewById(R.id.tv_edit_left);
        tvRight = view.findViewById(R.id.tv_edit_right);
        mDialog = new Dialog(mContext, R.style.notify_dialog);
        mDialog.setContentView(view);
        tvLeft.setOnClickListener(v -> mDialog.dismiss());
        tvRight.setOnClickListener(v -> {
            // Short-circuits: with no callback the dialog closes at once; the text is trimmed, so
            // "  abc " arrives as "abc" and spaces alone arrive as "".
            if (mRightCallBack == null
                    || mRightCallBack.rightBtn(v.getId(), etContent.getText().toString().trim())) {
                mDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * A note shown above the input.
     */
    public EditDialogUtils setTagging(int resId) {
        tvTagging.setText(resId);
        // The note becomes visible only here, and no setter hides it again.
        tvTagging.setVisibility(View.VISIBLE);
        return this;
    }

    public EditDialogUtils setTitle(int resId) {
        tvTitle.setText(resId);
        return this;
    }

    public EditDialogUtils setHintContent(int resId) {
        etContent.setHint(resId);
        return this;
    }

    public EditDialogUtils setMaxLength(int maxLength) {
        // Replaces every input filter on the field, including ones from the layout; longer input
        // is cut, e.g. with 6 a pasted "12345678" becomes "123456".
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public EditDialogUtils setLeftText(int resId) {
        tvLeft.setText(resId);
        return this;
    }

    public EditDialogUtils setRightText(int resId) {
        tvRight.setText(resId);
        return this;
    }

    public EditDialogUtils setRightBack(RightCallBack callBack) {
        // Read at click time, so this may be set before or after builder().
        mRightCallBack = callBack;
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
