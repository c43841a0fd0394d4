/*
 * Runs the login screen: it checks the typed account and password, stores them, asks AppConnector
 * to log in, and then waits for the login reply. AccountRecordManager is bound to the account and
 * password fields in init. It is given each submitted pair, told to apply it on a successful
 * login, and released in onDestroy. Replies arrive through handleMsgpackMsg, and isLogining makes
 * the screen act on only one reply with msgId 1013 per tap. The other links open the
 * forgot-password screen or one of two register screens.
 */
package com.prinono.conring.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.request.AccountType;
import com.telberix.agreement.msgpack.response.LoginRsp;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.util.app.ActivityCollectorUtils;
import com.ys.module.util.edit.EditTextUtil;

/**
 * 登录界面: account and password; AppConnector logs in with what is stored in the preferences.
 */
public class LoginActivity extends NotLoginBaseActivity implements View.OnClickListener {

    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @BindView(R.id.iv_loginPass)
    ImageView iv_loginPass;

    private EditText mAccount;
    private EditText mPwd;
    private NotifyDialog notifyDlg;
    /** True from a login tap until its reply, so automatic re-logins are not taken for it. */
    private boolean isLogining;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        tb_title.setTitle(getString(R.string.LOGIN));
        mAccount = findViewById(R.id.et_account);
        mPwd = findViewById(R.id.et_pwd);
        Utils.setChineseExclude(mPwd, 12);
        // Prefills the last stored account, so a returning user only has to type the password.
        mAccount.setText(PreferenceUtil.getLoginAccount(this));
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        AccountRecordManager.getInstance().bindEdittext(findViewById(R.id.iv_account_history), mAccount, mPwd);
    }

    void showNotify(String msg, int ret) {
        if (notifyDlg == null) {
            notifyDlg = new NotifyDialog(this);
            notifyDlg.hideNegButton();
        }
        notifyDlg.show(msg, ret);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, ForgetPswdActivity.class));
                break;
            case R.id.tv_register:
                // Language type 0 opens phone registration; any other value opens e-mail
                // registration.
                startActivity(new Intent(this, Utils.getLanguageType(this) == 0 ? RegisterPhoneActivity.class : RegisterEmailActivity.class));
                break;
        }
    }

    private void login() {
        String account = mAccount.getText().toString().trim();
        String pwd = mPwd.getText().toString();
        // Checks run in the order empty account, password failing isLength6To12, then server
        // connection; each failure shows its message and sends nothing.
        if (StringUtils.isEmptyOrNull(account)) {
            showNotify(getString(R.string.ACCOUNT_EMPTY), 0);
            return;
        }
        if (StringUtils.isEmptyOrNull(pwd) || !StringUtils.isLength6To12(pwd)) {
            showNotify(getString(R.string.PASSWORD_LESSTHAN_SIX), 0);
            return;
        }
        if (!MyApp.getIsConnectServer()) {
            ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
            return;
        }
        // The MD5 goes both to the preferences and to loginToServer, and the plain password is
        // stored as well.
        String md5 = Utils.getMD5(pwd.getBytes());
        // AppConnector reads these before it sends the login.
        PreferenceUtil.setBindingPhone(this, account);
        PreferenceUtil.setLoginAccount(this, account);
        PreferenceUtil.setPSW(this, md5);
        PreferenceUtil.setUnencodePSW(this, pwd);
        AccountRecordManager.getInstance().onAccountSubmit(account, pwd);
        // Set before the request goes out, so even a fast reply is still matched to this tap.
        isLogining = true;
        mProgressDialog.showDialog(getString(R.string.LOGGING_IN));
        AppConnector.getInstance().loginToServer(account, md5, AccountType.Login);
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msg) {
        super.handleMsgpackMsg(msgType, msg);
        // Only a 1013 reply that arrives while a tap is pending is handled; everything else is
        // left to the base class.
        if (msg.msgId != 1013 || !isLogining) {
            return;
        }
        isLogining = false;
        mProgressDialog.dismissDialog();
        LoginRsp rsp = (LoginRsp) msg;
        LogUtils.i("LoginActivity login ret-->" + rsp.ret);
        // The order matters: ret 0 with is_safe other than 1 falls past 161 and 182 to the
        // not-safe message. Only ret 0 with is_safe 1 opens home, after the account record is
        // applied and the other screens are closed.
        if (rsp.ret == 0 && rsp.is_safe == 1) {
            AccountRecordManager.getInstance().apply();
            ActivityCollectorUtils.finishOther();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (rsp.ret == 161) {
            showNotify(getString(R.string.LOGIN_PWD_ERR), rsp.ret);
        } else if (rsp.ret == 182) {
            showNotify(getString(R.string.LOGIN_NO_ACCOUNT), rsp.ret);
        } else if (rsp.ret == 0) {
            showNotify(getString(R.string.LOGIN_NOT_SAFE), rsp.ret);
        } else {
            // An empty server message falls back to the generic submit-failed text.
            showNotify(TextUtils.isEmpty(rsp.msg) ? getString(R.string.SUBMIT_FAIL) : rsp.msg, rsp.ret);
        }
    }

    @Override
    public void storagePermissionGuranted(boolean isOk) {
        // When storage permission is granted, the login is retried with the current fields.
        if (isOk) {
            login();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views that were bound to the manager in init.
        AccountRecordManager.getInstance().releaseView();
    }

    @OnClick({R.id.iv_loginPass})
    void click(View view) {
        if (view.getId() == R.id.iv_loginPass) {
            // The eye icon's selected state doubles as the show-password flag: each tap flips it
            // and applies it to the password field.
            iv_loginPass.setSelected(!iv_loginPass.isSelected());
            EditTextUtil.setPswdVisible(iv_loginPass.isSelected(), mPwd);
        }
    }
}
