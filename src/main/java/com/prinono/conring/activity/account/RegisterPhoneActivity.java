/*
 * Runs phone-number sign-up. init wires the form and registers an SMS receiver, which onDestroy
 * unregisters. Button clicks are checked for storage permission and validated, then wsRequest
 * sends either a verification-code request or a register request through JniPlay. Replies come
 * back through handleMsgpackMsg, keyed by msgId. A success reply for the code starts a resend
 * countdown. A success reply for registration stores the credentials, finishes the other
 * activities and opens HomeActivity. The fields pwd, strPhoneNum and country are shared between
 * sending and reply handling.
 */
package com.prinono.conring.activity.account;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.contants.GetCodeType;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.request.AccountType;
import com.telberix.agreement.msgpack.request.ClientLoginReq;
import com.telberix.agreement.msgpack.request.MsgGetCodeReq;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.activity.userInfo.AreaSettingActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.receiver.SMSBroadcastReceiver;
import com.prinono.conring.util.AreaListUtils;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.util.MyCountTimer;
import com.ys.module.util.app.ActivityCollectorUtils;
import com.ys.module.util.edit.EditTextUtil;

import java.util.Locale;

/**
 * 注册界面
 */
public class RegisterPhoneActivity extends NotLoginBaseActivity implements View.OnClickListener {

    /**
     * wsRequest uses these values to choose which request to build; they are not sent to the
     * server.
     */
    private static final int GETCODE = 2; //获取验证码
    private static final int SUBMITDATE = 1; //提交数据
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Request code for the area picker; onActivityResult matches against it.
     */
    private int REQUEST_CODE_CHOOSE_AREA = 100;

    private TextView mBtnGet;
    private EditText mPhone;  //手机号
    private EditText mCodeView; //验证码
    private EditText mPwdText; //密码
    private CheckBox mAgreementBox; //用户协议

    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @BindView(R.id.iv_pwd)
    ImageView iv_pwd;

    @BindView(R.id.rl_country_code)
    YscocoItemRelativiLayout rl_country_code;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_phone_register;
    }

    private NotifyDialog notifyDlg;

    void showNotify(int resId) {
        showNotify(getString(resId), 0);
    }

    private String pwd;
    private String country;
    private String strPhoneNum;

    /**
     * Creates the dialog on first use and reuses it afterwards, so its negative button is hidden
     * once and stays hidden.
     */
    void showNotify(String msg, int ret) {
        if (notifyDlg == null) {
            notifyDlg = new NotifyDialog(this);
            notifyDlg.hideNegButton();
        }
        notifyDlg.show(msg, ret);
    }

    @Override
    protected void init() {
        tb_title.setTitle(getString(R.string.SIGN_UP));
        // The agreement row is shown only when OEMConf asks for it, but getCode and CheckPsw still
        // require the checkbox to be ticked.
        findViewById(R.id.layout_agreement).setVisibility(OEMConf.isNeedShowTreaty() ? View.VISIBLE : View.GONE);
        mCodeView = findViewById(R.id.code);
        mBtnGet = findViewById(R.id.get_code);
        mBtnGet.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        mPhone = findViewById(R.id.input);
        mPwdText = findViewById(R.id.pwd);
        Utils.setChineseExclude(mPwdText, 12);
        mAgreementBox = findViewById(R.id.isread);
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgreementBox.setChecked(!mAgreementBox.isChecked());
            }
        });
        TextView tvAgreement = findViewById(R.id.agreement);
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.setOnClickListener(this);
        TextView tvPrivacy = findViewById(R.id.privacy);
        tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setOnClickListener(this);
        findViewById(R.id.register_by_email).setOnClickListener(this);
        rl_country_code.setOnClickListener(this);
        // The starting country comes from the device locale, for example "us" becomes "US". It is
        // later sent as countryCode and can be replaced by the area picker.
        country = Locale.getDefault().getCountry().toUpperCase();
        rl_country_code.setLeftText(AreaListUtils.getAreaCountryByCode(country));

        // Must run after mCodeView is assigned, because the receiver's listener writes into it.
        completeCode();
    }

    private void completeCode() {
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ACTION);
        // The filter gets the highest priority so that this receiver is among the first to see
        // incoming SMS while the screen is alive.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSMSBroadcastReceiver, filter);
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String message) {
                mCodeView.setText(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in completeCode; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mSMSBroadcastReceiver);
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msg) {
        // Replies are ignored unless ActivityCollectorUtils.isFirst accepts this activity.
        if (!ActivityCollectorUtils.isFirst(RegisterPhoneActivity.this)) {
            return;
        }
        if (msg.msgId == 1002) {
            // 获取验证码的应答
            mProgressDialog.dismissDialog();
            String registerText = "";
            RspMsgHeader rsp = ((RspMsgHeader) msg);
            if (rsp.ret == 0) {
                // The countdown runs on the get-code button, using the resend text and the two
                // colours.
                MyCountTimer myCountTimer = new MyCountTimer(mBtnGet, R.string.ANEW_SEND, getResources().getColor(R.color.main_color), getResources().getColor(R.color.input_hint_color));
                myCountTimer.start();
            } else if (rsp.ret == 192) {
                //获取短信验证码频率过快
                registerText = getString(R.string.GetCode_FrequentlyTips);
                showNotify(registerText, rsp.ret);
            } else {
                registerText = rsp.msg;
                showNotify(registerText, rsp.ret);
            }
            LogUtils.e("RegisterPhoneActivity msg-->" + rsp);
        } else if (msg.msgId == 1006) {
            // 注册的应答
            mProgressDialog.dismissDialog();

            RspMsgHeader rsp = ((RspMsgHeader) msg);
            if (rsp.ret == 0) {
                //注册成功
                ToastUtil.showSuccessToast(this, getString(R.string.RIGN_SUC));
                PreferenceUtil.setLoginAccount(this, mPhone.getText().toString().trim());
                // pwd holds the text that wsRequest read when the request was sent. The MD5 digest
                // and the plain text are both saved, so later logins can use either.
                PreferenceUtil.setPSW(this, Utils.getMD5(pwd.getBytes()));
                PreferenceUtil.setUnencodePSW(this, pwd);
                PreferenceUtil.setIsLogout(this, false);

                // Other activities are finished before HomeActivity starts, so Back from home does
                // not lead to the sign-up screens.
                ActivityCollectorUtils.finishOther();
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                showNotify(rsp.msg, rsp.ret);
                LogUtils.e("RegisterPhoneActivity msg-->" + rsp.msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:
                // Both links open the same WebViewActivity. Only the URL source and the page title
                // differ.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", HtmlUrlGetter.getUserPrivacy()).putExtra("page_title", getString(R.string.TERM_OF_USE)));
                break;
            case R.id.confirm:
                // Both actions need storage permission first. If it is missing, the request is
                // made and the click itself does nothing more.
                if (checkStoragePermission()) {
                    if (CheckPsw()) {
                        wsRequest(SUBMITDATE);
                    }
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.get_code:
                if (checkStoragePermission()) {
                    getCode();
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.privacy:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", OEMConf.showPrivacyUrl()).putExtra("page_title", getString(R.string.Privacy_Policy)));
                break;
            case R.id.register_by_email:
                startActivity(new Intent(this, RegisterEmailActivity.class));
                overridePendingTransition(R.anim.slide_down_in, 0);
                break;
            case R.id.rl_country_code:
                startActivityForResult(new Intent(this, AreaSettingActivity.class).putExtra(AreaSettingActivity.BEHAVIOR, AreaSettingActivity.BEHAVIOR_CHOOSE), REQUEST_CODE_CHOOSE_AREA);
                break;
        }
    }

    @Override
    public void storagePermissionGuranted(boolean ok) {
        // On a grant, this always continues with registration after CheckPsw passes, whichever
        // button asked for the permission.
        if (ok && CheckPsw()) {
            wsRequest(SUBMITDATE);
        }
    }

    public void getCode() {
        strPhoneNum = mPhone.getText().toString();
        // matches needs the whole input to be 11 digits with a non-zero first digit. "13800138000"
        // passes; "03800138000" and "1380013800" fail. CheckPsw uses StringUtils.isPhoneNumber
        // instead, so the two checks can disagree.
        if (!strPhoneNum.matches("[1-9]\\d{10}$")) {
            LogUtils.i("strPhoneNum-->" + strPhoneNum);
            showNotify(R.string.PHONE_NUMBER_2);
            return;
        }
        if (!mAgreementBox.isChecked()) {
            showNotify(R.string.READ_AGREEMENT);
            return;
        }
        wsRequest(GETCODE);
    }

    /**
     * Reads the phone and password into fields each time, so the reply handler sees the values
     * that were sent.
     */
    private void wsRequest(int status) {
        strPhoneNum = mPhone.getText().toString();
        pwd = mPwdText.getText().toString();

        // When there is no server connection, nothing is sent and no progress dialog opens. The
        // toast prefixes the message with the value of MyApp.getMsgID, for example 5 gives "(-5)".
        if (MyApp.getIsConnectServer()) {
            switch (status) {
                case SUBMITDATE:
                    ClientLoginReq req = new ClientLoginReq(AccountType.Register, this);
                    req.account = strPhoneNum;
                    // Only the MD5 digest of the password bytes goes on the wire; the plain text
                    // stays in pwd for the success handler.
                    req.pass = Utils.getMD5(pwd.getBytes());
                    req.register_type = 0;
                    req.code = mCodeView.getText().toString().trim();
                    req.countryCode = country;
                    JniPlay.SendBytes(req.toBytes());

                    // The dialog opens after the send; handleMsgpackMsg closes it when the
                    // matching reply arrives.
                    mProgressDialog.showDialog(getString(R.string.upload));
                    break;
                case GETCODE:
                    MsgGetCodeReq mMsgGetCodeReq = new MsgGetCodeReq();
                    mMsgGetCodeReq.language_type = Utils.getLanguageType(this);
                    mMsgGetCodeReq.account = strPhoneNum;
                    mMsgGetCodeReq.type = GetCodeType.CLIENT_GETCODE_TYPE_REGISTER;
                    mMsgGetCodeReq.oem = OEMConf.getOEM();
                    JniPlay.SendBytes(mMsgGetCodeReq.toBytes());

                    mProgressDialog.showDialog(getString(R.string.getting));
                    LogUtils.i("send mMsgGetCodeReq--->" + mMsgGetCodeReq.toString());
                    break;
            }
        } else {
            ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
        }
    }

    /**
     * Checks in a fixed order and shows only the first failure: phone, code, empty password,
     * password length, agreement. It also refreshes strPhoneNum and pwd as a side effect.
     */
    public boolean CheckPsw() {
        strPhoneNum = mPhone.getText().toString();
        pwd = mPwdText.getText().toString();
        if (StringUtils.isEmptyOrNull(strPhoneNum) || !StringUtils.isPhoneNumber(strPhoneNum)) {//验证手机号
            LogUtils.i("strPhoneNum-->" + strPhoneNum);
            showNotify(R.string.PHONE_NUMBER_2);
            return false;
        }

        // The trimmed code must be exactly six digits. "123456" passes; "12345" and "12a456" fail.
        if (mCodeView.getText().toString().trim().isEmpty() || !mCodeView.getText().toString().trim().matches("\\d{6}$")) {
            LogUtils.i("code-->" + mCodeView.getText().toString().trim());
            showNotify(R.string.CODE_ERR);
            return false;
        }

        // An empty password and a password that fails StringUtils.isLength6To12 show the same
        // message.
        if (StringUtils.isEmptyOrNull(pwd)) {
            LogUtils.i("pwd is empty");
            showNotify(R.string.PASSWORD_LESSTHAN_SIX);
            return false;
        }

        if (!StringUtils.isLength6To12(pwd)) {
            LogUtils.i("pwd length-->" + pwd.length());
            showNotify(R.string.PASSWORD_LESSTHAN_SIX);
            return false;
        }

        if (!mAgreementBox.isChecked()) {
            LogUtils.i("!mAgreementBox.isChecked()-->" + !mAgreementBox.isChecked());
            showNotify(R.string.READ_AGREEMENT);
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // getCurrentFocus returns null when nothing has focus. The exception that follows is
        // caught and logged, so pressing Back never fails here.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any non-null data for this request code replaces country with
        // its "country" extra and updates the row's label.
        if (requestCode == REQUEST_CODE_CHOOSE_AREA && data != null) {
            country = data.getStringExtra("country");
            rl_country_code.setLeftText(AreaListUtils.getAreaCountryByCode(country));
        }
    }

    @OnClick({R.id.iv_pwd})
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_pwd:
                // The selected state of the icon is what controls whether the password is shown,
                // so the two always change together.
                iv_pwd.setSelected(!iv_pwd.isSelected());
                EditTextUtil.setPswdVisible(iv_pwd.isSelected(), mPwdText);
                break;
            default:
                break;
        }
    }
}
