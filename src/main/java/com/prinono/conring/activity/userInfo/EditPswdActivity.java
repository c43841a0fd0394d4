/*
 * Changes the signed-in account's password from a screen with current, new and confirm fields.
 * Tapping the title bar's Save runs config, which validates the input in CheckPsw and only then
 * sends a ChangePWD request through JniPlay carrying MD5 hashes of the old and new passwords, and
 * shows a progress dialog. The reply arrives later in handleMsgpackMsg. strNewPsw must still hold
 * the value validated before sending, because on success that value is stored locally and the
 * screen closes with RESULT_OK.
 */
package com.prinono.conring.activity.userInfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.request.AccountType;
import com.telberix.agreement.msgpack.request.ClientLoginReq;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.telberix.res.widget.EditDelText;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.ys.module.titlebar.TitleBar;

public class EditPswdActivity extends BaseSessionActivity {

    protected static final String TAG = "MSG_JSON";
    /**
     * 标题栏
     */
    @BindView(R.id.tb_title)
    TitleBar tb_title;

    /**
     * Filled by CheckPsw and read by wsRequest, then read again by handleMsgpackMsg when the reply
     * comes back, so they carry the typed values across the asynchronous round trip.
     */
    private String strOldPsw, strNewPsw;

    /**
     * One dialog with only a positive button, reused for every validation message and for a failed
     * reply.
     */
    private NotifyDialog notifyDlg;

    private EditDelText mOldPwd, mNewPwd, mConfirmPwd;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_alter_pswd;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.CHANGE_PWD);
        tb_title.setRightBtnText(R.string.SAVE);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                config();
            }
        });

        notifyDlg = new NotifyDialog(this);
        notifyDlg.hideNegButton();
        mNewPwd = findViewById(R.id.newpwd);
        // Each of the three fields gets the same input restriction through Utils.setChineseExclude
        // with 12 as the argument.
        Utils.setChineseExclude(mNewPwd, 12);
        mConfirmPwd = findViewById(R.id.confrim_newpwd);
        Utils.setChineseExclude(mConfirmPwd, 12);
        mOldPwd = findViewById(R.id.nowpwd);
        Utils.setChineseExclude(mOldPwd, 12);
        mOldPwd.setVisibility(View.VISIBLE);

    }

    private void config() {
        // Nothing is sent unless every check passes; CheckPsw shows its own message on failure.
        if (!CheckPsw())
            return;
        wsRequest();
    }

    /**
     * 检查密码是否输入正确
     */
    public boolean CheckPsw() {
        // The checks run in a fixed order and stop at the first failure, so only one message is
        // shown: old password present and passing isLength6To12, new password present and passing
        // it, confirm field not empty, confirm equal to new, and finally new different from old.
        strNewPsw = mNewPwd.getText().toString();
        String strConfirmNewPsw = mConfirmPwd.getText().toString();
        strOldPsw = mOldPwd.getText().toString();

        if (StringUtils.isEmptyOrNull(strOldPsw)) {
            notifyDlg.show(R.string.CURRENT_PWD);
            return false;
        }
        if (!StringUtils.isLength6To12(strOldPsw)) {
            notifyDlg.show(R.string.PASSWORD_LESSTHAN_SIX);
            return false;
        }

        // An empty new password shows the same length message as one that fails the length check.
        if (StringUtils.isEmptyOrNull(strNewPsw)) {
            notifyDlg.show(R.string.PASSWORD_LESSTHAN_SIX);
            return false;
        }

        if (!StringUtils.isLength6To12(strNewPsw)) {
            notifyDlg.show(R.string.PASSWORD_LESSTHAN_SIX);
            return false;
        }

        // Reached only when both the old and new passwords passed their checks.
        if (strConfirmNewPsw.isEmpty()) {
            notifyDlg.show(R.string.PWD_ERR);
            return false;
        }
        if (!strNewPsw.equals(strConfirmNewPsw)) {
            notifyDlg.show(R.string.PWD_ERR_1);
            return false;
        }
        // Confirm already equals new at this point, so this compares old with new; for example,
        // old "abc123" with new "abc123" is rejected.
        if (strOldPsw.equals(strConfirmNewPsw)) {
            notifyDlg.show(R.string.RET_ECHANGEPASS_SAME);
            return false;
        }

        return true;
    }

    private void wsRequest() {
        // The account comes from PreferenceUtil.getBindingPhone, and both passwords are sent as
        // MD5 hashes of their default-charset bytes.
        ClientLoginReq req = new ClientLoginReq(AccountType.ChangePWD, this);
        req.account = PreferenceUtil.getBindingPhone(this);
        req.pass = Utils.getMD5(strOldPsw.getBytes());
        req.newpass = Utils.getMD5(strNewPsw.getBytes());
        JniPlay.SendBytes(req.toBytes());
        // The progress dialog stays up until a message with id 1011 arrives in handleMsgpackMsg.
        mProgressDialog.showDialog(getString(R.string.upload));
    }

    void hideImm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNewPwd.getWindowToken(), 0); // 隐藏键盘
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msg) {
        // Only message id 1011 is handled here; any other message is ignored by this screen.
        if (msg.msgId == 1011) {
            RspMsgHeader rspMsgHeader = (RspMsgHeader) msg;
            mProgressDialog.dismissDialog();
            // ret 0 means success: the new password is saved in preferences both hashed and
            // unhashed, the keyboard is hidden, and an empty RESULT_OK intent is returned before
            // finishing. Any other ret shows the reply's msg and ret in the dialog and leaves the
            // screen open for another try.
            if (rspMsgHeader.ret == 0) {
                ToastUtil.showSuccessToast(this, getString(R.string.PWD_OK_2));
                PreferenceUtil.setPSW(this, Utils.getMD5(strNewPsw.getBytes()));
                PreferenceUtil.setUnencodePSW(this, strNewPsw);
                hideImm();
                setResult(RESULT_OK, new Intent());
                finish();
            } else
                notifyDlg.show(rspMsgHeader.msg, rspMsgHeader.ret);
        }
    }
}
