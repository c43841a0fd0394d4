/*
 * Binds one device, identified by its cid, to the account and shows progress or failure on a
 * single screen. startActivityForAP passes cid, name and a scan flag as extras. init reads them,
 * starts the progress animation and calls bandle, which arms a three-minute timeout and sends the
 * bind request over the websocket. Replies reach handleMsg, which turns the response code into a
 * state number for setState. setState then opens the next screen, shows the account-in-use dialog,
 * or swaps to the failure panel through setShowStatus. The retry button resets the panel and calls
 * bandle again.
 */
package com.prinono.conring.activity.device.addDevice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.AppConnector;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.PlayerMsgpackMsg;
import com.telberix.agreement.msgpack.request.MsgBindCidReq;
import com.telberix.agreement.msgpack.request.MsgCidlistReq;
import com.telberix.agreement.msgpack.response.BindingDevRsp;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.engine.MyService;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.toast.ToastTool;

import java.util.TimeZone;

public class ApOneStepActivity extends BaseSessionActivity {
    /**
     * 界面UI
     */
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.rl_add_device_fail)
    View rl_add_device_fail;
    @BindView(R.id.rl_add_device)
    View rl_add_device;
    @BindView(R.id.tv_device_fail_reason)
    TextView tv_device_fail_reason;
    @BindView(R.id.iv_anim)
    ImageView iv_anim;

    /**
     * 逻辑处理
     */
    AnimationDrawable animationDrawable;
    /**
     * Device id being bound. bandle overwrites it, and the success path passes it on to the next
     * screen and to the data-point request.
     */
    String cid;
    /**
     * Used as the request alias. When it is null, the alias is a string resource followed by the
     * cid.
     */
    String name;
    /**
     * Holds only the timeout runnable posted by bandle. It is cleared on success, on the
     * account-in-use path and before each new timeout is armed.
     */
    private Handler myHandler = new Handler();
    boolean isScanAdd = false;

    /**
     * Puts the three extras under the keys "cid", "name" and "isScanAdd", which init reads back.
     */
    public static void startActivityForAP(Context context, String cid, String name, boolean isScanAdd) {
        Intent intent = new Intent(context, ApOneStepActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("name", name);
        intent.putExtra("isScanAdd", isScanAdd);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ap_one_step;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.DEVICES_TITLE);
        cid = getIntent().getStringExtra("cid");
        name = getIntent().getStringExtra("name");
        isScanAdd = getIntent().getBooleanExtra("isScanAdd", false);
        startAnim();
        // The first attempt sends is_rebind 0, and the retry button does the same.
        bandle(cid, 0);
    }

    private void startAnim() {
        // The cast throws unless the background of iv_anim is an AnimationDrawable.
        animationDrawable = (AnimationDrawable) iv_anim.getBackground();
        animationDrawable.start();
    }

    @OnClick(R.id.btn_try_again)
    void click(View view) {
        // Brings the progress panel back (isFail false) before resending. The text goes into the
        // failure label, which is now hidden.
        setShowStatus(false, getString(R.string.bandle_fail_text));
        bandle(cid, 0);
    }

    /**
     * Every call replaces any pending timeout with its own three-minute timeout.
     */
    void bandle(String cid, int is_rebind) {
        this.cid = cid;
        myHandler.removeCallbacksAndMessages(null);

        //设置180秒超时时间.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(4, "");
            }
        }, 3 * 60 * 1000);

        // The timeout is already posted at this point. An empty cid therefore logs and returns,
        // and after three minutes it still ends in state 4.
        MsgBindCidReq req = new MsgBindCidReq(cid);
        if (TextUtils.isEmpty(cid)) {
            LogUtils.e("bindCid is empty");
            return;
        }
        req.cid = cid;
        req.is_rebind = is_rebind;
        TimeZone timeZone = TimeZone.getDefault();
        // Sends the zone ID of the phone's default time zone, for example "Europe/Berlin".
        req.timezone = timeZone.getID();
        req.alias = name != null ? name : getString(R.string.smart_fourG_device_text) + cid;

        // mac is not set here, so a null value is replaced with an empty string before
        // serializing.
        if (req.mac == null) {
            req.mac = "";
        }
        // The session string with the wall-clock milliseconds appended; for example,
        // session "abc" and 1234 ms give "abc1234".
        req.bindCode = AppConnector.getInstance().getSession() + System.currentTimeMillis();
        LogUtils.e(" mMsgBindCidReq.bindCid::" + cid);
        LogUtils.e(" mMsgBindCidReq.bindCode::" + AppConnector.getInstance().getSession());
        MtaManager.trackCustomEvent(this, "Add_Device_Send_binding_msg");
        // The request is saved to the add-device cache before it goes out on the websocket.
        CacheUtil.saveObject(req, CacheUtil.getADD_DEVICE_CACHE());
        ContextUtils.getContext().wsRequest(req.toBytes());
    }

    @Override
    public void handleMsgpackMsg(int who, MsgHeader msgHeader) {
        super.handleMsgpackMsg(who, msgHeader);
    }

    @Override
    public void handleMsg(int who, Object msg) {
        // Only source 4 is handled, and within it only msgId 1017 is read as a BindingDevRsp. ret
        // 0 gives state 2, 8 gives state 8 with the account, 200 or 9 gives 3, and any other value
        // gives 4. State 4 is also the timeout state, so an unknown ret shows the login or timeout
        // text.
        switch (who) {
            case 4:
                //绑定返回
                if (((RspMsgHeader) msg).msgId == 1017) {
                    BindingDevRsp bindingDevRsp = (BindingDevRsp) msg;
                    if (bindingDevRsp.ret == 0) {
                        // 绑定成功
                        setState(2, bindingDevRsp.cid);
                    } else if (bindingDevRsp.ret == 8) {
                        // 已被使用
                        setState(8, bindingDevRsp.account);
                    } else if (bindingDevRsp.ret == 200 || bindingDevRsp.ret == 9) {
                        // 已被绑定
                        setState(3, bindingDevRsp.cid);
                    } else {
                        // 绑定错误
                        setState(4, bindingDevRsp.cid);
                    }
                }
                break;
        }
    }

    /**
     * 设置加神器绑定界面
     */
    public void setState(int result, final String account) {
        // Work is posted to the UI thread, so the timeout runnable and message handling can both
        // call this. account carries an account name for state 8 and a cid otherwise.
        runOnUiThread(() -> {
            LogUtils.i("--绑定-- Wired绑定结果result" + result);
            String[] bindtip = null;
            switch (result) {
                case 8:
                    dealReBind(account);
                    break;
                // The message depends on MyService.getIsLogin(): a not-logged-in state gets the
                // no-network text, otherwise the timeout text. The pending timeout is not cleared
                // here.
                case 4:
                    //网络状况
                    if (!MyService.getIsLogin()) {
                        //没有网络
                        LogUtils.e(getString(R.string.NO_NERWORK_CHEAKDEVICE));
                        LogUtils.i("手机没登录成功，导致绑定失败，我保留下来了．");
                        setShowStatus(true, getString(R.string.NO_NERWORK_CHEAKDEVICE));
                    } else {
                        LogUtils.i("绑定超时了");
                        LogUtils.e(getString(R.string.TIMEOUT_TRY_AGIN));
                        setShowStatus(true, getString(R.string.TIMEOUT_TRY_AGIN));
                    }
                    break;
                // Cancels the timeout and requests a fresh cid list with the stored session id.
                // Outside the conring OEM it goes home. For conring it opens
                // LuAddPhoneNumberActivity with the cid and asks for data point 1013 for that cid,
                // the same point that screen requests again when it finds no stored ICCID.
                case 2:
                    // 绑定成功
                    LogUtils.e("绑定成功");
                    myHandler.removeCallbacksAndMessages(null);
                    ToastTool.showNormalShort(ApOneStepActivity.this, R.string.bandle_success_text);
                    ContextUtils.getContext().wsRequest(new MsgCidlistReq(PreferenceUtil.getSessionId(ContextUtils.getContext())).toBytes());
                    if (Utils.g_current_oem != Utils.g_oem_conring) {
                        startActivity(new Intent(this, HomeActivity.class));
                        finish();
                    } else {
                        Intent i = new Intent(this, LuAddPhoneNumberActivity.class);
                        i.putExtra("cid", cid);
                        startActivity(i);
                        // first, request iccid data
                        DPManager.get().forwordDPByGet(cid,
                                new int[]{1013});
                        finish();
                    }
                    break;
                case 3:
                    bindtip = PlayerMsgpackMsg.getInstance().updateArrays();
                    // Out-of-range states show the outtime text instead.
                    if (result < 0 || result > bindtip.length + 1) {
                        LogUtils.d("state is out of index of bounds");
                        setShowStatus(true, getString(R.string.bandle_fail_state_outtime_text));
                        break;
                    }
                    // The tip is read at bindtip[result + 1]. For state 3 that is bindtip[4].
                    String tips = getResources().getString(R.string.ADD_FAILED) + '\n' + bindtip[result + 1];
                    LogUtils.e("绑定错误：：" + tips);
                    setShowStatus(true, getString(R.string.bandle_fail_text) + tips);
                    break;
                default:
                    // Reached for any state other than 2, 3, 4 and 8. It uses the same lookup as
                    // state 3, at index result + 1.
                    bindtip = PlayerMsgpackMsg.getInstance().updateArrays();
                    if (result < 0 || result > bindtip.length + 1) {
                        LogUtils.d("state is out of index of bounds");
                        setShowStatus(true, getString(R.string.bandle_fail_state_outtime_text));
                        break;
                    }
                    String tip = getResources().getString(R.string.ADD_FAILED) + '\n' + bindtip[result + 1];
                    LogUtils.e("绑定错误：：" + tip);
                    setShowStatus(true, getString(R.string.bandle_fail_text) + tip);
                    break;
            }
        });
    }

    /**
     * cid已被其他账号绑定
     * */
    private void dealReBind(String account) {
        // Cancels the timeout so it cannot switch the screen to failure while the dialog is open.
        // The dialog cannot be dismissed by touch or back, and its negative button is hidden. Both
        // listeners dismiss it, go home and finish.
        myHandler.removeCallbacksAndMessages(null);
        NotifyDialog cancelDialog = new NotifyDialog(this);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.setCancelable(false);
        cancelDialog.setButtonText(R.string.OK, R.string.CANCEL);
        cancelDialog.hideNegButton();
        cancelDialog.show(String.format(getString(R.string.CID_USED_mykj), account), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                startActivity(new Intent(ApOneStepActivity.this, HomeActivity.class));
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                startActivity(new Intent(ApOneStepActivity.this, HomeActivity.class));
                finish();
            }
        });
    }

    private void setShowStatus(boolean isFail, String reason) {
        // The two panels are always shown opposite to each other. reason is written to the failure
        // label even when that label is hidden.
        rl_add_device_fail.setVisibility(isFail ? View.VISIBLE : View.GONE);
        rl_add_device.setVisibility(isFail ? View.GONE : View.VISIBLE);
        tv_device_fail_reason.setText(reason);
    }
}
