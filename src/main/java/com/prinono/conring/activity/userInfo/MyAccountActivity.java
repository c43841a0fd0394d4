/*
 * An account screen that shows the cached account and lets the user change nickname, e-mail,
 * phone, avatar, password and area, or log out and delete the account. Each onResume draws from
 * the cached AccountInfo and asks the server for a fresh copy; replies 1025 and 1027 replace the
 * cache and redraw. Text is typed on EditDeviceAliasActivity, with editing recording which field
 * the result belongs to. A new e-mail or phone first needs a code: the value waits in pendingValue
 * while codeFor marks the request, reply 1002 opens the code screen, and the code is then sent
 * with the waiting value.
 */
package com.prinono.conring.activity.userInfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telberix.agreement.Constants;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.contants.GetCodeType;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.AccountInfo;
import com.telberix.agreement.msgpack.request.MsgGetAccountinfoReq;
import com.telberix.agreement.msgpack.request.MsgGetCodeReq;
import com.telberix.agreement.msgpack.request.MsgSetAccountinfoReq;
import com.telberix.agreement.msgpack.util.FeatureReddotManger;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.FileUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.setting.EditDeviceAliasActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.util.AreaListUtils;
import com.prinono.conring.util.BitmapUtil;
import com.prinono.conring.widget.CircleImageView;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 我的账号: shows the account, and edits nickname, e-mail, phone, avatar, password and area; logs out
 * or deletes the account.
 */
public class MyAccountActivity extends BaseSessionActivity {

    /**
     * These are the values for editing and codeFor; EDIT_CODE marks the code-entry screen that
     * follows an e-mail or phone change.
     */
    private static final int EDIT_NONE = 0;
    private static final int EDIT_NICK = 1;
    private static final int EDIT_EMAIL = 2;
    private static final int EDIT_PHONE = 3;
    private static final int EDIT_CODE = 4;
    /**
     * Request codes checked in onActivityResult: edit-screen results come back under REQUEST_EDIT
     * and the picked image under REQUEST_PICK.
     */
    private static final int REQUEST_EDIT = 1001;
    private static final int REQUEST_PWD = 2;
    private static final int REQUEST_PICK = 3;

    CircleImageView pic;
    TitleBar tb_title;
    YscocoItemRelativiLayout account;
    YscocoItemRelativiLayout mAreaSetting;
    YscocoItemRelativiLayout nickName;
    YscocoItemRelativiLayout email;
    YscocoItemRelativiLayout phone;
    YscocoItemRelativiLayout pwdView;
    Button btnLougout;

    /** What the open edit screen is for, and for a new e-mail or phone the value awaiting its code. */
    private int editing = EDIT_NONE;
    /**
     * codeFor is set only once a code has been requested, and cleared when the code is sent or the
     * request fails. While it is EDIT_NONE, 1002 replies are ignored.
     */
    private int codeFor = EDIT_NONE;
    private String pendingValue;
    /**
     * Created on first use by showNotify and reused after that.
     */
    private NotifyDialog notifyDlg;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.MY_ACCOUNT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAccount();
        // The cached values are drawn at once and redrawn when the account-info reply arrives in
        // handleMsgpackMsg.
        ContextUtils.getContext().wsRequest(new MsgGetAccountinfoReq().toBytes());
    }

    private AccountInfo cached() {
        return (AccountInfo) CacheUtil.readObject(CacheUtil.getMSG_ACCOUNT_KEY());
    }

    private void showAccount() {
        // The login phone and area come from local preferences, not from the account info.
        account.setRightText(PreferenceUtil.getBindingPhone(this));
        mAreaSetting.setRightText(AreaListUtils.getAreaCountryByCode(PreferenceUtil.getAreaCode()));
        AccountInfo info = cached();
        // With nothing cached yet, the three rows keep their current text.
        if (info != null) {
            nickName.setRightText(TextUtils.isEmpty(info.alias) ? getString(R.string.NO_SET) : info.alias);
            email.setRightText(TextUtils.isEmpty(info.email) ? getString(R.string.NO_SET) : info.email);
            phone.setRightText(TextUtils.isEmpty(info.sms_phone) ? getString(R.string.NO_SET) : info.sms_phone);
        }
        // The avatar URL is the same on every load, so both Glide caches are skipped and the image
        // is fetched again each time; that is how a newly uploaded picture shows up.
        Glide.with(this).load(photoUrl("photo"))
                .placeholder(R.drawable.avatar_placeholder)
                .error(R.drawable.avatar_placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(pic);
    }

    private String photoUrl(String act) {
        // act picks the server action: "photo" reads the avatar and "upload_photo" sends one. The
        // session id is added as the sessid query parameter.
        return "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "/index.php?mod=client&act=" + act + "&sessid=" + PreferenceUtil.getSessionId(this);
    }

    void showNotify(String msg) {
        if (notifyDlg == null) {
            notifyDlg = new NotifyDialog(this);
            notifyDlg.hideNegButton();
        }
        // ret 0 is not one of NotifyDialog's token codes, so OK only closes the dialog.
        notifyDlg.show(msg, 0);
    }

    void onAreaSettingClicked() {
        startActivity(new Intent(this, AreaSettingActivity.class));
    }

    void onAreaSettingItemClicked() {
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.LOCATION_CHAGNE);
    }

    void modifyNickName() {
        AccountInfo info = cached();
        editing = EDIT_NICK;
        // The edit screen opens with the current nickname, or empty when nothing is cached.
        EditDeviceAliasActivity.startEdit(this, getString(R.string.NICKNAME), info == null ? "" : info.alias, getString(R.string.NO_SET), 20);
    }

    void modifyEmail() {
        editing = EDIT_EMAIL;
        // Unlike the nickname, the e-mail and phone screens start empty.
        EditDeviceAliasActivity.startEdit(this, getString(R.string.EMAIL), "", getString(R.string.EMAIL_ERR), 64);
    }

    void modifyPhone() {
        editing = EDIT_PHONE;
        EditDeviceAliasActivity.startEdit(this, getString(R.string.PHONE), "", getString(R.string.PHONE_NUMBER_2), 11);
    }

    void modifyPwd() {
        startActivityForResult(new Intent(this, EditPswdActivity.class), REQUEST_PWD);
    }

    void startLogoutActivity() {
        // The listener is set on LogoutActivity before it starts; when called, it logs out and
        // restarts the app.
        LogoutActivity.setOnLogoutListener(() -> {
            MyApp.logout(MyAccountActivity.this);
            MyApp.restart(MyAccountActivity.this);
        });
        startActivity(new Intent(this, LogoutActivity.class));
    }

    void logoutAccount() {
        startActivity(new Intent(this, LogoutAccountActivity.class).putExtra("oem", OEMConf.getOEM()));
    }

    void modifyHeadPic() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK && data.getData() != null) {
            // The picked content URI is turned into a file path; a null path makes uploadHeadPic
            // return early.
            uploadHeadPic(FileUtils.getRealPathFromURI(this, data.getData()));
        } else if (requestCode == REQUEST_EDIT) {
            onEdited(data.getStringExtra("content"));
        }
    }

    private void onEdited(String content) {
        // editing is read and reset first so a later result cannot reuse it. A null content then
        // ends the step with nothing sent.
        int what = editing;
        editing = EDIT_NONE;
        if (content == null) {
            return;
        }
        MsgSetAccountinfoReq req;
        switch (what) {
            case EDIT_NICK:
                // Only the alias changes; the other fields go out with their cached values.
                req = setRequest();
                req.alias = content;
                ContextUtils.getContext().wsRequest(req.toBytes());
                break;
            case EDIT_EMAIL:
            case EDIT_PHONE:
                // E-mail is checked with isEmail and phone with isPhoneNumber. A failing value
                // shows a notice, no code is requested and codeFor stays as it was.
                if (what == EDIT_EMAIL ? !StringUtils.isEmail(content) : !StringUtils.isPhoneNumber(content)) {
                    showNotify(getString(what == EDIT_EMAIL ? R.string.EMAIL_ERR : R.string.PHONE_NUMBER_2));
                    return;
                }
                // The new value is kept until the code arrives, and it is also the account the
                // code is requested for.
                codeFor = what;
                pendingValue = content;
                MsgGetCodeReq codeReq = new MsgGetCodeReq();
                codeReq.language_type = Utils.getLanguageType(this);
                codeReq.account = content;
                codeReq.type = GetCodeType.CLIENT_GETCODE_TYPE_EDIT_USERINFO;
                codeReq.oem = OEMConf.getOEM();
                ContextUtils.getContext().wsRequest(codeReq.toBytes());
                // The progress dialog stays up until the 1002 reply, which hides it in
                // handleMsgpackMsg.
                mProgressDialog.showDialog(getString(R.string.getting));
                break;
            case EDIT_CODE:
                req = setRequest();
                // Any codeFor other than EDIT_EMAIL is taken as a phone change.
                if (codeFor == EDIT_EMAIL) {
                    req.email = pendingValue;
                } else {
                    req.sms_phone = pendingValue;
                }
                req.code = content;
                // Cleared before sending so that a later 1002 reply is not taken as part of this
                // change.
                codeFor = EDIT_NONE;
                ContextUtils.getContext().wsRequest(req.toBytes());
                break;
        }
    }

    /** A set request carrying the current values. */
    private MsgSetAccountinfoReq setRequest() {
        MsgSetAccountinfoReq req = new MsgSetAccountinfoReq();
        AccountInfo info = cached();
        // Null strings become empty strings; with no cached account every field keeps the
        // request's default.
        if (info != null) {
            req.alias = info.alias == null ? "" : info.alias;
            req.email = info.email == null ? "" : info.email;
            req.sms_phone = info.sms_phone == null ? "" : info.sms_phone;
            req.sound = info.sound;
            req.vibrate = info.vibrate;
        }
        return req;
    }

    private void uploadHeadPic(String path) {
        if (path == null) {
            return;
        }
        // Every upload writes the compressed copy to the same head.jpg in the cache directory.
        String zipped = getCacheDir() + "/head.jpg";
        // Shown on the main thread before the work moves to the pool; the runOnUiThread block
        // dismisses it in both outcomes.
        mProgressDialog.showDialog(getString(R.string.upload));
        ThreadPoolUtils.execute(() -> {
            boolean ok = false;
            try {
                BitmapUtil.zipImage(path, zipped);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("photo", "head.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new File(zipped)))
                        .build();
                // Posted with act upload_photo and the session id; ok is true only for an HTTP
                // status from 200 to 299.
                Response response = new OkHttpClient().newCall(new Request.Builder().url(photoUrl("upload_photo")).post(body).build()).execute();
                ok = response.isSuccessful();
                response.close();
            } catch (IOException e) {
                // An IOException from compressing or sending is logged and leaves ok false, so the
                // failure toast shows.
                LogUtils.e(e.toString());
            }
            final boolean done = ok;
            runOnUiThread(() -> {
                mProgressDialog.dismissDialog();
                if (done) {
                    // On success the avatar is reloaded, and because showAccount skips Glide's
                    // caches the new picture is fetched.
                    showAccount();
                } else {
                    ToastUtil.showFailToast(this, getString(R.string.SUBMIT_FAIL));
                }
            });
        });
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgHeader msg) {
        super.handleMsgpackMsg(msgType, msg);
        // For both 1025 and 1027, ret 0 caches the reply under the account key and redraws. 1027
        // also shows the PWD_OK_2 toast, and any other ret shows the server's message.
        if (msg.msgId == 1025 || msg.msgId == 1027) {
            RspMsgHeader rsp = (RspMsgHeader) msg;
            if (rsp.ret == 0) {
                CacheUtil.saveObject(rsp, CacheUtil.getMSG_ACCOUNT_KEY());
                if (msg.msgId == 1027) {
                    ToastUtil.showSuccessToast(this, getString(R.string.PWD_OK_2));
                }
                showAccount();
            } else {
                showNotify(rsp.msg);
            }
        } else if (msg.msgId == 1002 && codeFor != EDIT_NONE) {
            mProgressDialog.dismissDialog();
            RspMsgHeader rsp = (RspMsgHeader) msg;
            // Success opens the code-entry screen and marks editing so that its result is sent
            // with pendingValue. Failure drops the pending change, and ret 192 shows
            // GetCode_FrequentlyTips in place of the server's text.
            if (rsp.ret == 0) {
                editing = EDIT_CODE;
                EditDeviceAliasActivity.startEdit(this, getString(R.string.ENTER_CODE), "", getString(R.string.CODE_ERR), 6);
            } else {
                codeFor = EDIT_NONE;
                showNotify(rsp.ret == 192 ? getString(R.string.GetCode_FrequentlyTips) : rsp.msg);
            }
        }
    }
}
