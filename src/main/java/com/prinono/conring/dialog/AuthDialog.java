/*
 * Shows a permission reminder through a NotifyDialog and passes the user's choice back to an
 * optional listener. The message is built from the permission_auth string, filled with the app
 * name and the given permission text. Each button runs its listener callback first and then
 * dismisses the dialog.
 */
package com.prinono.conring.dialog;

import android.content.Context;
import android.view.View;

import com.prinono.conring.R;

public class AuthDialog {

    /**
     * 显示权限提醒
     * @param context
     * @param permission 需要的权限
     * @param request  回调
     */
    public static void show(Context context, String permission, AuthDialogListener request) {
        // Passes true for hideNegButton, so this overload always calls hideNegButton on the
        // dialog.
        show(context, permission, request,true);
    }

    /**
     * 显示权限提醒
     * @param context
     * @param permission 需要的权限
     * @param request  回调
     * @param hideNegButton 是否隐藏拒绝按钮
     */
    public static void show(Context context, String permission, AuthDialogListener request,boolean hideNegButton) {
        NotifyDialog dialog = new NotifyDialog(context);
        if(hideNegButton){
            dialog.hideNegButton();
        }
        dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        // The format string gets the app name as its first argument and the permission as its
        // second. Both click handlers allow a null listener.
        dialog.show(String.format(context.getString(R.string.permission_auth), context.getString(R.string.app_name), permission), v -> {
            if(request != null){
                request.agree();
            }
            dialog.dismiss();
        }, v -> {
            if(request != null){
                request.disAgree();
            }
            dialog.dismiss();
        });
    }

    public interface AuthDialogListener {
        void agree();

        void disAgree();
    }
}
