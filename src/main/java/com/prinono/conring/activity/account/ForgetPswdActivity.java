/*
 * Runs the forgot-password screen: the user enters an account, asks for a code, then submits that
 * code with a new password. The get-code button picks a request by the shape of the account,
 * either an e-mail request or an SMS code request, and both go out through JniPlay. The confirm
 * button checks the three fields and sends a set-password login request carrying the MD5 of the
 * new password. Replies arrive in handleMsgpackMsg, which matches them by message id. pwd is kept
 * between the confirm tap and the success reply so the same password can be stored.
 */
package com.prinono.conring.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.contants.GetCodeType;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.request.AccountType;
import com.telberix.agreement.msgpack.request.ClientLoginReq;
import com.telberix.agreement.msgpack.request.MsgForgetPassByEmailReq;
import com.telberix.agreement.msgpack.request.MsgGetCodeReq;
import com.telberix.agreement.msgpack.response.MsgForgetPassByEmailRsp;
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
import com.ys.module.util.MyCountTimer;
import com.ys.module.util.app.ActivityCollectorUtils;

/**
 * 忘记密码: a phone account gets an SMS code, an e-mail account a mail with a code (1060); either
 * sets a new password with its code (1007).
 */
public class ForgetPswdActivity extends NotLoginBaseActivity implements View.OnClickListener {

    @BindView(R.id.tb_title)
    TitleBar tb_title;

    private EditText mAccount;
    private EditText mCode;
    private EditText mPwd;
    private TextView mBtnGet;
    private NotifyDialog notifyDlg;
    private String pwd;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_forget_pswd;
    }

    @Override
    protected void init() {
        tb_title.setTitle(getString(R.string.FORGOT_PWD));
        mAccount = findViewById(R.id.input);
        mCode = findViewById(R.id.code);
        mPwd = findViewById(R.id.pwd);
        Utils.setChineseExclude(mPwd, 12);
        mBtnGet = findViewById(R.id.get_code);
        mBtnGet.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    /**
     * Reuses one dialog per screen, created on first use with its negative button hidden.
     */
    void showNotify(String msg, int ret) {
        if (notifyDlg == null) {
            notifyDlg = new NotifyDialog(this);
            notifyDlg.hideNegButton();
        }
        notifyDlg.show(msg, ret);
    }

    private String account() {
        return mAccount.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Both buttons wired to this listener need the server, so the check comes before the
        // switch; a last code of 5, for example, shows as "(-5)" before the text.
        if (!MyApp.getIsConnectServer()) {
            ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
            return;
        }
        switch (v.getId()) {
            case R.id.get_code:
                // E-mail is tested first, so an account that passes both checks takes the e-mail
                // path; an account that is neither stops here with no request and no progress
                // dialog.
                if (StringUtils.isEmail(account())) {
                    MsgForgetPassByEmailReq req = new MsgForgetPassByEmailReq("", "");
                    req.language_type = Utils.getLanguageType(this);
                    req.account = account();
                    req.oem = OEMConf.getOEM();
                    JniPlay.SendBytes(req.toBytes());
                } else if (StringUtils.isPhoneNumber(account())) {
                    MsgGetCodeReq req = new MsgGetCodeReq();
                    req.language_type = Utils.getLanguageType(this);
                    req.account = account();
                    req.type = GetCodeType.CLIENT_GETCODE_TYPE_FORGETPASS;
                    req.oem = OEMConf.getOEM();
                    JniPlay.SendBytes(req.toBytes());
                } else {
                    showNotify(getString(R.string.ACCOUNT_EMPTY), 0);
                    return;
                }
                // Shown only after a request has gone out; the matching reply handler dismisses
                // it.
                mProgressDialog.showDialog(getString(R.string.getting));
                break;
            case R.id.confirm:
                pwd = mPwd.getText().toString();
                String code = mCode.getText().toString().trim();
                // Validation runs in the order account, code, password, and only the first failure
                // is shown.
                if (!StringUtils.isPhoneNumber(account()) && !StringUtils.isEmail(account())) {
                    showNotify(getString(R.string.PHONE_NUMBER_2), 0);
                } else if (!code.matches("\\d{6}$")) {
                    showNotify(getString(R.string.CODE_ERR), 0);
                } else if (StringUtils.isEmptyOrNull(pwd) || !StringUtils.isLength6To12(pwd)) {
                    showNotify(getString(R.string.PASSWORD_LESSTHAN_SIX), 0);
                } else {
                    ClientLoginReq req = new ClientLoginReq(AccountType.SetPWD, this);
                    req.account = account();
                    req.code = code;
                    // Only the MD5 of the new password is sent; pwd keeps the plain text for the
                    // success handler.
                    req.pass = Utils.getMD5(pwd.getBytes());
                    JniPlay.SendBytes(req.toBytes());
                    mProgressDialog.showDialog(getString(R.string.upload));
                }
                break;
        }
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msg) {
        super.handleMsgpackMsg(msgType, msg);
        // Replies are handled only while ActivityCollectorUtils.isFirst holds for this screen;
        // otherwise only the base class sees them.
        if (!ActivityCollectorUtils.isFirst(this)) {
            return;
        }
        if (msg.msgId == 1002) {
            mProgressDialog.dismissDialog();
            RspMsgHeader rsp = (RspMsgHeader) msg;
            if (rsp.ret == 0) {
                // On success the get-code button is handed to a countdown timer along with the
                // re-send text and the main and hint colours.
                new MyCountTimer(mBtnGet, R.string.ANEW_SEND, getResources().getColor(R.color.main_color), getResources().getColor(R.color.input_hint_color)).start();
            } else if (rsp.ret == 192) {
                showNotify(getString(R.string.GetCode_FrequentlyTips), rsp.ret);
            } else {
                showNotify(rsp.msg, rsp.ret);
            }
        } else if (msg.msgId == 1061) {
            mProgressDialog.dismissDialog();
            MsgForgetPassByEmailRsp rsp = (MsgForgetPassByEmailRsp) msg;
            if (rsp.ret == 0) {
                // The mail address from the reply is appended to the sent-to-mailbox text.
                showNotify(getString(R.string.CODE_SENT_MAILBOX) + " " + rsp.email, rsp.ret);
            } else {
                showNotify(rsp.msg, rsp.ret);
            }
        } else if (msg.msgId == 1008) {
            mProgressDialog.dismissDialog();
            RspMsgHeader rsp = (RspMsgHeader) msg;
            LogUtils.i("ForgetPswdActivity set password ret-->" + rsp.ret);
            if (rsp.ret == 0) {
                // The cloud logs in with the new password (AppConnector takes 1008 as a login).
                ToastUtil.showSuccessToast(this, getString(R.string.PWD_OK_2));
                // The account, both forms of the password and the logged-out flag are stored as
                // after a normal login; then every other screen is closed and home opens.
                PreferenceUtil.setLoginAccount(this, account());
                PreferenceUtil.setPSW(this, Utils.getMD5(pwd.getBytes()));
                PreferenceUtil.setUnencodePSW(this, pwd);
                PreferenceUtil.setIsLogout(this, false);
                ActivityCollectorUtils.finishOther();
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                showNotify(rsp.msg, rsp.ret);
            }
        }
    }

    @Override
    public void storagePermissionGuranted(boolean isOk) {
    }
}
