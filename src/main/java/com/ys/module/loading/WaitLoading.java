/*
 * Keeps one loading dialog for the whole process. show builds a fresh CustomProgressDialog for the
 * given context unless the last one is still showing, and dismiss closes the last one. Only one
 * dialog reference is held. A show from another screen while a dialog is visible is therefore
 * ignored, and dismiss acts on whichever dialog was created last.
 */
package com.ys.module.loading;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class WaitLoading {
    private CustomProgressDialog progressDialog;

    private WaitLoading() {
    }

    public static WaitLoading getInstance() {
        return SingletonHolder.instance;
    }

    public void show(Context context) {
        show(context, "");
    }

    public void show(Context context, String str) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                return;
            }
        }
        // A null context shows nothing and keeps the old reference.
        if (context != null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show(str);
        }
    }

    public void dismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                // Unwraps the dialog's context to reach its host; an activity host must be neither
                // finishing nor destroyed, any other context is dismissed directly, and any
                // exception on this path is dropped.
                Context baseContext = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (baseContext instanceof Activity) {
                    if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    private static class SingletonHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static WaitLoading instance = new WaitLoading();
    }
}
