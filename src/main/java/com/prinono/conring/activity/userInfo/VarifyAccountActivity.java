/*
 * Runs the account check before deactivation: a code goes to the bound phone or mailbox, the user
 * enters it, and the server checks it before the account is deactivated. Each request goes out
 * over the shared websocket, and every reply comes back through handleMsgpackMsg, picked by
 * message id. A send-code reply (16017) replaces the token and restarts the countdown. A check
 * reply (16005) asks for confirmation before the deactivation request goes out. A deactivation
 * reply (16015) either clears the stored login data or opens LogoutAccountActivity with a failure
 * flag.
 */
package com.prinono.conring.activity.userInfo;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.request.CheckCodeReq;
import com.telberix.agreement.msgpack.request.DeactivateAccountReq;
import com.telberix.agreement.msgpack.request.DeactivateCodeReq;
import com.telberix.agreement.msgpack.response.CheckCodeRsp;
import com.telberix.agreement.msgpack.response.DeactivateAccountRsp;
import com.telberix.agreement.msgpack.response.DeactivateCodeRsp;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.ys.module.titlebar.TitleBar;

/**
 * 注销-帐号验证
 */
public class VarifyAccountActivity extends BaseSessionActivity {

    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.send_code_tips)
    TextView tvSendCodeTips;
    @BindView(R.id.varify_code_input)
    EditText etVarifyCode;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.iv_clear_icon)
    ImageView ivClearIcon;

    /**
     * Only one timer runs at a time: startCountDown cancels the old one before making a new one,
     * and onDestroy cancels whatever is left.
     */
    private CountDownTimer countDownTimer;
    /**
     * Starts as the value passed in the intent and is replaced by every successful send-code
     * reply; both the check and the deactivation requests carry it.
     */
    private String token;
    private String varifyCode;
    private String localAccount;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main_varify_account;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.LOGOUT_ACCOUNT_VERIFY);
        token = getIntent().getStringExtra("token");
        initVIew();
    }

    private void initVIew() {
        localAccount = PreferenceUtil.getBindingPhone(this);
        if (localAccount.contains("@"))
            tvSendCodeTips.setText(getString(R.string.CODE_SENT_MAILBOX) + " " + localAccount);
        else
            tvSendCodeTips.setText(getString(R.string.CODE_SENT_PHONE) + " " + localAccount);
        // A missing "sendCodeResult" extra defaults to -1, which sendCodeSuc treats as a failure
        // and toasts; the button is then enabled so the user can send the code by hand.
        if (sendCodeSuc(getIntent().getIntExtra("sendCodeResult", -1)))
            startCountDown();
        else {
            String sendCode = getString(R.string.SEND) + getString(R.string.ENTER_CODE);
            btnSendCode.setEnabled(true);
            btnSendCode.setText(sendCode);
        }
    }

    @OnTextChanged(R.id.varify_code_input)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the clear icon only while the field holds text, so clearing it with clearInput
        // also hides the icon again.
        ivClearIcon.setVisibility(TextUtils.isEmpty(String.valueOf(s)) ? View.GONE : View.VISIBLE);
    }

    private void startCountDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        btnSendCode.setEnabled(false);
        // Runs for 180000 ms and ticks every 1000 ms; each tick shows whole seconds by integer
        // division, so 179999 ms left shows 179. The button stays disabled until onFinish.
        countDownTimer = new CountDownTimer(1000L * 60 * 3, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnSendCode.setText(getString(R.string.SECOND, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnSendCode.setEnabled(true);
                btnSendCode.setText(R.string.ANEW_SEND);
            }
        };
        countDownTimer.start();
    }

    @OnClick(R.id.iv_clear_icon)
    public void clearInput() {
        etVarifyCode.setText("");
    }

    @OnClick({R.id.btn_send_code, R.id.btn_confirm})
    public void onClick(View v) {
        // The network check guards both the send and the confirm buttons before either sends
        // anything.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, getString(R.string.OFFLINE_ERR_1));
            return;
        }
        switch (v.getId()) {
            case R.id.btn_send_code:
                sendCode();
                break;
            case R.id.btn_confirm:
                varifyCode = etVarifyCode.getText().toString().trim();
                // Rejects input that is empty or shorter than six characters after trimming;
                // longer input is still sent to the server.
                if (TextUtils.isEmpty(varifyCode) || varifyCode.length() < 6) {
                    ToastUtil.showToast(this, getString(R.string.RET_ELOGIN_VCODE_ERROR));
                    return;
                }
                requestVarifyCode();
                break;
        }
    }

    private void requestVarifyCode() {
        mProgressDialog.showDialog("");
        // The result comes back later in handleMsgpackMsg under id 16005; the progress dialog
        // stays up until some message arrives.
        ContextUtils.getContext().wsRequest(new CheckCodeReq(localAccount, varifyCode, token).toBytes());
    }

    private void sendCode() {
        mProgressDialog.showDialog("");
        ContextUtils.getContext().wsRequest(new DeactivateCodeReq(this).toBytes());
    }

    private void deactivateAccount() {
        mProgressDialog.showDialog("");
        ContextUtils.getContext().wsRequest(new DeactivateAccountReq(token).toBytes());
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msgHeader) {
        super.handleMsgpackMsg(msgType, msgHeader);
        // Closes the progress dialog on every incoming message, including ones this screen doesn't
        // handle.
        if (mProgressDialog.isShow())
            mProgressDialog.dismissDialog();
        if (16017 == msgHeader.msgId) {
            DeactivateCodeRsp rsp = (DeactivateCodeRsp) msgHeader;
            // On success the old input is cleared and the countdown restarts before the new token
            // is stored, so the next check uses the new token.
            if (sendCodeSuc(rsp.ret)) {
                clearInput();
                startCountDown();
                token = rsp.token;
            } else {
                // A failed send lets the user try again at once, with no countdown.
                btnSendCode.setEnabled(true);
                btnSendCode.setText(R.string.ANEW_SEND);
            }
        } else if (16005 == msgHeader.msgId) {
            CheckCodeRsp checkCodeRsp = (CheckCodeRsp) msgHeader;
            if (checkCodeRsp.ret == 0) {
                NotifyDialog dialog = new NotifyDialog(this);
                dialog.setButtonText(R.string.OK, R.string.CANCEL);
                // OK closes the dialog and sends the deactivation request; Cancel only closes it,
                // leaving the checked code unused.
                dialog.show(getString(R.string.VERIFY_SUCCESS), view -> {
                    dialog.dismiss();
                    deactivateAccount();
                }, view -> dialog.dismiss());
            } else
                ToastUtil.showToast(this, getString(R.string.RET_ELOGIN_VCODE_ERROR));
        } else if (16015 == msgHeader.msgId) {
            DeactivateAccountRsp deactivateAccountRsp = (DeactivateAccountRsp) msgHeader;
            if (deactivateAccountRsp.ret == 0) {
                // On success, clears the bound account and both stored password forms, then shows
                // a dialog the user can't cancel.
                PreferenceUtil.setBindingPhone(this, "");
                PreferenceUtil.setPSW(this, "");
                PreferenceUtil.setUnencodePSW(this, "");
                NotifyDialog dialog = new NotifyDialog(this);
                dialog.hideNegButton();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show(getString(R.string.LOGOUT_ACCOUNT_JFG_ACCOUNT), 22);
            } else {
                // Any nonzero result moves to LogoutAccountActivity with "logoutFail" set and
                // closes this screen.
                startActivity(new Intent(this, LogoutAccountActivity.class).putExtra("logoutFail", true));
                finish();
            }
        }
    }

    /**
     * Returns true only for 0. For 192 it shows a blocking dialog, and for any other value a
     * toast, so calling it also shows UI and is more than a plain check.
     */
    private boolean sendCodeSuc(int ret) {
        if (ret == 0)
            return true;
        if (ret == 192) {
            NotifyDialog dialog = new NotifyDialog(this);
            dialog.hideNegButton();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(getString(R.string.GetCode_FrequentlyTips), ret);
        } else
            ToastUtil.showToast(this, getString(R.string.AUTH_CODE_SENT_FAIL));
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from writing into the button after the activity is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
