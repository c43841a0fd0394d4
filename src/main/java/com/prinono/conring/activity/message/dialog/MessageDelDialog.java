/*
 * A bottom-anchored, full-width dialog with a delete button and a cancel button. A tap outside or
 * on cancel closes it, and a delete tap is forwarded to the listener given to setListenter.
 */
package com.prinono.conring.activity.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.prinono.conring.R;

/**
 * Bottom sheet offering "delete" for a long-pressed conversation; the listener set with
 * setListenter gets the delete tap, cancel only closes it.
 */
public class MessageDelDialog extends Dialog {
    private View.OnClickListener listener;

    public MessageDelDialog(Context context) {
        super(context, R.style.func_dialog);
        setCanceledOnTouchOutside(true);
        View root = View.inflate(context, R.layout.dialog_deldevice, null);
        root.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The delete tap does not close the dialog itself; the listener has to dismiss it, and
        // before one is set the tap does nothing.
        root.findViewById(R.id.del).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListenter(View.OnClickListener listener) {
        this.listener = listener;
    }
}
