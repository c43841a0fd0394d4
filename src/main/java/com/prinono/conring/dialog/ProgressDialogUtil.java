/*
 * Shows and hides one LoadingDialog at a time in the given activity's support fragment manager.
 * Every showDialog call dismisses any instance still added and creates a fresh one, and
 * dismissDialog drops the reference. As a result, isShow and setIsCancelable act only on the most
 * recent dialog.
 */
package com.prinono.conring.dialog;

import androidx.fragment.app.FragmentActivity;

import com.ys.module.log.LogUtils;

public class ProgressDialogUtil {

    private FragmentActivity mContext;
    private LoadingDialog mProgressDlg = null;

    public ProgressDialogUtil(FragmentActivity context) {
        // This first instance is never shown, so isShow reports false until showDialog runs.
        mProgressDlg=new LoadingDialog();
        mContext = context;
    }

    public boolean isShow(){
        if (mProgressDlg==null){
            return false;
        }
        // Counts as showing only while the dialog is added to the fragment manager and not being
        // removed.
        return mProgressDlg.isAdded() && !mProgressDlg.isRemoving() ? true : false;
    }
    public void dismissDialog() {
        if (mProgressDlg == null) {
            return;
        }

        // Any failure while dismissing is swallowed, and the reference is cleared either way.
        try {
            mProgressDlg.dismissAllowingStateLoss();
        } catch (Exception e) {
        }

        mProgressDlg=null;
    }

    public void showDialog(String msg) {
        // Defaults to a cancelable dialog.
        showDialog(msg, true);
    }
    public void showDialog(String msg,boolean isCancelable) {
        // Uses "loading" as the fragment tag when none is given.
        showDialog(msg,isCancelable,"loading");
    }

    public void showDialog(String msg,boolean isCancelable,String TAG)
    {
        try {
            // An instance that is still added is dismissed first, so loaders never stack.
            if (mProgressDlg != null && mProgressDlg.isAdded()) {
                mProgressDlg.dismissAllowingStateLoss();
                mProgressDlg=null;
            }

            mProgressDlg=new LoadingDialog();
            mProgressDlg.setText(msg);
            mProgressDlg.setCancelable(isCancelable);
            if (!mProgressDlg.isAdded()){
                mProgressDlg.show(mContext.getSupportFragmentManager(),TAG);
            }
        } catch (Exception e) {
            // Errors are only logged and never reach the caller.
            LogUtils.e(e.toString());
        }
    }
    public void showDialog(int resId)
    {
        showDialog(mContext.getString(resId));
    }

    public void setIsCancelable(boolean isCancelable){
        if (mProgressDlg==null){
            return;
        }
        mProgressDlg.setCancelable(isCancelable);
    }
}
