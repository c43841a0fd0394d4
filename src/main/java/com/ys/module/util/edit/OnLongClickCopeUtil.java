/*
 * Puts text on the system clipboard as plain text labelled "text" and confirms with a short toast
 * that shows the platform "Copy" string, a colon and the text.
 */
package com.ys.module.util.edit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ys.module.toast.ToastTool;

public class OnLongClickCopeUtil {

    /**
     * Copies the text to the clipboard and says so in a toast.
     */
    public static void longClickCopeUtil(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; then nothing is copied and no toast is shown.
        if (cm == null) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastTool.showNormalShort(context, context.getString(android.R.string.copy) + ": " + text);
    }
}
