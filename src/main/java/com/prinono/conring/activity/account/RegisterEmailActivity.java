/*
 * Runs e-mail sign-up: the user enters an address and password, ticks the agreement and may change
 * the country, and then a register request goes out through JniPlay. init fills in the country
 * from the phone's locale and shows the agreement row only when OEMConf asks for it. The country
 * picker returns a new code through onActivityResult. checkInput validates the fields and stores
 * pwd, register builds the request from them, and handleMsgpackMsg takes the 1006 reply, storing
 * the login and opening home on success.
 */
package com.prinono.conring.activity.account;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.request.AccountType;
import com.telberix.agreement.msgpack.request.ClientLoginReq;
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
import com.prinono.conring.util.AreaListUtils;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.util.app.ActivityCollectorUtils;
import com.ys.module.util.edit.EditTextUtil;

import java.util.Locale;

/**
 * 邮箱注册界面: like RegisterPhoneActivity, with an e-mail address and no code.
 */
public class RegisterEmailActivity extends NotLoginBaseActivity implements View.OnClickListener {

    /**
     * Value sent as register_type in this screen's requests.
     */
    private static final int REGISTER_TYPE_EMAIL = 1;
    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    private int REQUEST_CODE_CHOOSE_AREA = 100;

    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @BindView(R.id.iv_pwd)
    ImageView iv_pwd;

    @BindView(R.id.rl_country_code)
    YscocoItemRelativiLayout rl_country_code;

    private EditText mEmail;
    private EditText mPwdText;
    private CheckBox mAgreementBox;
    private NotifyDialog notifyDlg;
    private String country;
    private String pwd;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_email_register;
    }

    @Override
    protected void init() {
        tb_title.setTitle(getString(R.string.SIGN_UP));
        findViewById(R.id.layout_agreement).setVisibility(OEMConf.isNeedShowTreaty() ? View.VISIBLE : View.GONE);
        mEmail = findViewById(R.id.input);
        mPwdText = findViewById(R.id.pwd);
        Utils.setChineseExclude(mPwdText, 12);
        mAgreementBox = findViewById(R.id.isread);
        // Tapping the label toggles the checkbox as well, so the label and box act as one control.
        findViewById(R.id.tv_agree).setOnClickListener(v -> mAgreementBox.setChecked(!mAgreementBox.isChecked()));
        TextView tvAgreement = findViewById(R.id.agreement);
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.setOnClickListener(this);
        TextView tvPrivacy = findViewById(R.id.privacy);
        tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        rl_country_code.setOnClickListener(this);
        // The default country is the locale's region code in upper case; a locale of en_US, for
        // example, gives "US", which is shown by its area name.
        country = Locale.getDefault().getCountry().toUpperCase();
        rl_country_code.setLeftText(AreaListUtils.getAreaCountryByCode(country));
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
            case R.id.agreement:
                // Both links open the in-app web view with a URL, a title and the cache flag; the
                // terms URL comes from HtmlUrlGetter and the privacy URL from OEMConf.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", HtmlUrlGetter.getUserPrivacy()).putExtra("page_title", getString(R.string.TERM_OF_USE)));
                break;
            case R.id.privacy:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", OEMConf.showPrivacyUrl()).putExtra("page_title", getString(R.string.Privacy_Policy)));
                break;
            case R.id.confirm:
                if (checkInput()) {
                    register();
                }
                break;
            case R.id.rl_country_code:
                // Opens the area list in choose mode; the chosen code comes back in
                // onActivityResult.
                startActivityForResult(new Intent(this, AreaSettingActivity.class).putExtra(AreaSettingActivity.BEHAVIOR, AreaSettingActivity.BEHAVIOR_CHOOSE), REQUEST_CODE_CHOOSE_AREA);
                break;
        }
    }

    /**
     * Checks the address, then the password, then the agreement, stopping at the first failure. It
     * also saves the password into pwd, which register and the success handler read, so it must
     * run before register.
     */
    private boolean checkInput() {
        String email = mEmail.getText().toString().trim();
        pwd = mPwdText.getText().toString();
        if (StringUtils.isEmptyOrNull(email) || !StringUtils.isEmail(email)) {
            showNotify(getString(R.string.EMAIL_ERR), 0);
            return false;
        }
        if (StringUtils.isEmptyOrNull(pwd) || !StringUtils.isLength6To12(pwd)) {
            showNotify(getString(R.string.PASSWORD_LESSTHAN_SIX), 0);
            return false;
        }
        if (!mAgreementBox.isChecked()) {
            showNotify(getString(R.string.READ_AGREEMENT), 0);
            return false;
        }
        return true;
    }

    private void register() {
        // The server check sits here rather than in checkInput, so input errors are still shown
        // while offline.
        if (!MyApp.getIsConnectServer()) {
            ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
            return;
        }
        ClientLoginReq req = new ClientLoginReq(AccountType.Register, this);
        req.account = mEmail.getText().toString().trim();
        // Only the MD5 of the password is sent, and the account is read again from the field.
        req.pass = Utils.getMD5(pwd.getBytes());
        req.register_type = REGISTER_TYPE_EMAIL;
        req.code = "";
        // Carries the locale country or the one picked, whichever was set last.
        req.countryCode = country;
        JniPlay.SendBytes(req.toBytes());
        mProgressDialog.showDialog(getString(R.string.upload));
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msg) {
        super.handleMsgpackMsg(msgType, msg);
        // Only the 1006 reply is handled, and only while ActivityCollectorUtils.isFirst holds for
        // this screen.
        if (!ActivityCollectorUtils.isFirst(this) || msg.msgId != 1006) {
            return;
        }
        mProgressDialog.dismissDialog();
        RspMsgHeader rsp = (RspMsgHeader) msg;
        if (rsp.ret == 0) {
            ToastUtil.showSuccessToast(this, getString(R.string.RIGN_SUC));
            // The account is read from the field when the reply arrives, while the password is the
            // pwd saved at the last validation.
            PreferenceUtil.setLoginAccount(this, mEmail.getText().toString().trim());
            PreferenceUtil.setPSW(this, Utils.getMD5(pwd.getBytes()));
            PreferenceUtil.setUnencodePSW(this, pwd);
            PreferenceUtil.setIsLogout(this, false);
            ActivityCollectorUtils.finishOther();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            // A failure shows the server's own message together with its ret.
            LogUtils.e("RegisterEmailActivity msg-->" + rsp.msg);
            showNotify(rsp.msg, rsp.ret);
        }
    }

    @Override
    public void storagePermissionGuranted(boolean isOk) {
        // A permission grant runs validation again and registers only if it still passes.
        if (isOk && checkInput()) {
            register();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data leaves the country as it was; a returned intent replaces
        // it and the area label.
        if (requestCode == REQUEST_CODE_CHOOSE_AREA && data != null) {
            country = data.getStringExtra("country");
            rl_country_code.setLeftText(AreaListUtils.getAreaCountryByCode(country));
        }
    }

    @OnClick({R.id.iv_pwd})
    void click(View view) {
        if (view.getId() == R.id.iv_pwd) {
            // The icon's selected state is the show-password flag, flipped on each tap.
            iv_pwd.setSelected(!iv_pwd.isSelected());
            EditTextUtil.setPswdVisible(iv_pwd.isSelected(), mPwdText);
        }
    }
}
