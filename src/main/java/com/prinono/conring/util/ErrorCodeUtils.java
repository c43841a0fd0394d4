package com.prinono.conring.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.telberix.agreement.msgpack.bean.PlayerMsgpackMsg;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.dialog.NotifyDialog;
import com.ys.module.log.LogUtils;

/**
 * Tells the user why the server refused a bind.
 */
public class ErrorCodeUtils {

    /**
     * ret 8 (already bound) names the owning account; other codes read the error text at ret + 1,
     * as the bind screens do. An Activity gets a dialog, any other context a toast.
     */
    public static void dealBindErrorCode(Context ctx, int ret, String account) {
        LogUtils.e("dealBindErrorCode ret: " + ret + " account: " + account);
        new Handler(Looper.getMainLooper()).post(() -> {
            String text;
            if (ret == 8 && !TextUtils.isEmpty(account)) {
                text = String.format(ctx.getString(R.string.CID_USED_mykj), account);
            } else {
                String[] arrays = PlayerMsgpackMsg.getInstance().updateArrays();
                text = ctx.getString(R.string.ADD_FAILED);
                if (ret >= -1 && ret + 1 < arrays.length) {
                    text = text + "\n" + arrays[ret + 1];
                }
            }
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                NotifyDialog dialog = new NotifyDialog(ctx);
                dialog.hideNegButton();
                dialog.show(text, (View v) -> dialog.dismiss(), null);
            } else {
                ToastUtil.showFailToast(ctx, text);
            }
        });
    }
}
