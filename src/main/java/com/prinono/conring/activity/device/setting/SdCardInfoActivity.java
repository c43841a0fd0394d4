/*
 * Shows one device's storage card usage and lets the user wipe the card, exchanging DP get
 * requests and replies with the device. init finds the device by the CIDINFO extra and subscribes
 * to DP callbacks. onStart shows a progress dialog, arms a two-minute timeout and schedules an
 * info request, and a connectivity receiver repeats that request and refreshes the wipe button.
 * Confirming a wipe sends a request, starts a five-second status poll and a timeout. Results come
 * back as DP id 1017 in onDpCallback or as msgpack message 119, while every timer and poll shares
 * one Handler whose queue onStop empties.
 */
package com.prinono.conring.activity.device.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgStatusSdcardToClient;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.response.MsgCidSdcardFormatRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.utils.NetUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dp.bean.SdFormatEnter;
import com.prinono.conring.dp.bean.SdStatusEnter;
import com.prinono.conring.view.CompletedView;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 设备--存储卡状态
 */
public class SdCardInfoActivity extends BaseSessionActivity implements DPManager.DPCallback {

    /**
     * Message codes for the handler below, each matched by one case of its switch.
     */
    private static final int MSG_SDCARD_INFO_REQ = 0;
    private static final int MSG_SDCARD_INFO_RSP = 1;
    private static final int MSG_SDCARD_TIME_OUT = 2;
    private static final int MSG_GET_SDCARD_INFO_TIME_OUT = 3;
    private static final int MSG_UPDATE_BTN_STATE = 4;
    private static final int MSG_GET_SDCARD_FORMAT_STATE = 5;
    private static final int MSG_GET_SDCARD_FORMAT_SUCCESS_STATE = 6;
    private static final int MSG_GET_SDCARD_FORMAT_FAIL_STATE = 7;

    private TextView tvUsed;
    private TextView tvFree;
    private MsgCidData mData;
    private NotifyDialog dialog;

    /**
     * Only the value 0 makes the two timeout cases show the wipe-failure toast; a confirmed wipe
     * sets 0, and success or message 119 sets 1.
     */
    private int wipeState = -1;//清空sd卡状态 -1不显示 0正在格式化 1格式化完成
    private View btnSwipeSD;

    private SimpleBroadcast simpleBroadcast;
    /**
     * 1000 * 60 * 2 = 120000 ms, used for both the info timeout and the wipe timeout.
     */
    private static final long TIME_DELAY = 1000 * 60 * 2L;
    /**
     * Read only in the message 119 success path, where its used count is zeroed if it is set.
     */
    private MsgStatusSdcardToClient msgStatusSdcardToClient;
    /**
     * These three fields are filled by the generated binding class, not by findViewById.
     */
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.complay_view)
    CompletedView complay_view;
    @BindView(R.id.tv_remaining_space)
    TextView tv_remaining_space;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_sdcard_info;
    }

    /**
     * Runs on the thread that created the activity, so callbacks that post here update views on
     * that thread; returning true marks every message as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SDCARD_INFO_REQ:
                    get20224DP(1023);//获取sdcard信息
                    break;
                case MSG_SDCARD_INFO_RSP://sd卡信息响应
                    break;
                // Wipe timeout: it re-enables the wipe row and drops pending info requests, and it
                // shows the failure toast only while wipeState is still 0.
                case MSG_SDCARD_TIME_OUT:
                    dismissProgressDialog();
                    findViewById(R.id.lLayout_format_sd).setEnabled(true);
                    if (wipeState == 0) {
                        ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips5));
                    }
                    handler.removeMessages(MSG_SDCARD_INFO_REQ);
                    break;
                case MSG_GET_SDCARD_INFO_TIME_OUT:
                    dismissProgressDialog();
                    if (wipeState == 0) {
                        ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips5));
                    }
                    break;
                // Sent two seconds after a connectivity change, so the button follows the network
                // type once it settles; type 0 disables it.
                case MSG_UPDATE_BTN_STATE:
                    int state = NetUtils.getJfgNetType(getApplicationContext());
                    btnSwipeSD.setEnabled(state != 0);
                    LogUtils.d("state: " + state);
                    break;
                // The poll re-posts itself before sending the 1017 get, so it repeats every 5 s
                // until the success case, the fail case, message 119 or onStop removes it.
                case MSG_GET_SDCARD_FORMAT_STATE:
                    //轮询格式化状态
                    handler.sendEmptyMessageDelayed(MSG_GET_SDCARD_FORMAT_STATE, 5000);
                    get20224DP(1017);//获取sdcard格式化状态
                    break;
                // Success cancels the wipe timeout, so no failure toast follows it, and it also
                // stops info requests and the poll.
                case MSG_GET_SDCARD_FORMAT_SUCCESS_STATE:
                    wipeState = 1;
                    handler.removeMessages(MSG_SDCARD_TIME_OUT);
                    dismissProgressDialog();
                    handler.removeMessages(MSG_SDCARD_INFO_REQ);
                    handler.removeMessages(MSG_GET_SDCARD_FORMAT_STATE);
                    ToastUtil.showSuccessToast(SdCardInfoActivity.this, getString(R.string.format_success));
                    break;
                case MSG_GET_SDCARD_FORMAT_FAIL_STATE:
                    dismissProgressDialog();
                    handler.removeMessages(MSG_SDCARD_INFO_REQ);
                    handler.removeMessages(MSG_GET_SDCARD_FORMAT_STATE);
                    ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.format_fail));
                    break;
            }
            return true;
        }
    });

    @Override
    protected void init() {
        tb_title.setTitle(R.string.SETTING_SD);
        // mData stays null when no device matches the cid, and onStart then schedules no info
        // request.
        String cid = getIntent().getStringExtra("CIDINFO");
        mData = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        tvUsed = findViewById(R.id.tv_used);
        tvFree = findViewById(R.id.tv_free);
        btnSwipeSD = findViewById(R.id.lLayout_format_sd);
        btnSwipeSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        findViewById(R.id.tv_simple_tips).setVisibility(View.GONE);
        // With network type 0 the wipe row starts out disabled.
        int state = NetUtils.getJfgNetType(getApplicationContext());
        btnSwipeSD.setEnabled(state != 0);
        // Removed only in onDestroy, so DP callbacks keep arriving while the activity is stopped.
        DPManager.get().addDpCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DPManager.get().removeDpCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerNetState();

        // With a network, the progress dialog shows and the two-minute info timeout is armed; a
        // 1022 reply closes the dialog before the timeout fires.
        int netType = NetUtils.getJfgNetType(this);
        if (netType != 0) {
            mProgressDialog.showDialog(getString(R.string.getting));
            handler.sendEmptyMessageDelayed(MSG_GET_SDCARD_INFO_TIME_OUT, TIME_DELAY);
        }

        if (mData != null && !TextUtils.isEmpty(mData.cid)) {
            // Removing before sending leaves one pending request when onStart and the receiver
            // both schedule one.
            handler.removeMessages(MSG_SDCARD_INFO_REQ);
            handler.sendEmptyMessageDelayed(MSG_SDCARD_INFO_REQ, 200);
        }
    }

    /**
     * Checks that the dialog exists and is showing, so any path may call this.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShow()) {
                mProgressDialog.dismissDialog();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing every pending message stops the poll and both timeouts while the activity is
        // hidden, and the next onStart schedules a fresh info request.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // simpleBroadcast is replaced in each onStart, so this unregisters the receiver from the
        // matching start.
        if (simpleBroadcast != null)
            unregisterReceiver(simpleBroadcast);
    }

    private void registerNetState() {
        simpleBroadcast = new SimpleBroadcast();
        // Any exception from registration is swallowed, and the screen then gets no network-change
        // updates.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(simpleBroadcast, filter);
        } catch (Exception e) {
        }
    }

    /**
     * On each connectivity change it asks for card info again after 200 ms if there is a network
     * and a device, and refreshes the wipe button after 2 s.
     */
    private class SimpleBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int netType = NetUtils.getJfgNetType(context);
            if (netType != 0 && mData != null) {
                handler.removeMessages(MSG_SDCARD_INFO_REQ);
                handler.sendEmptyMessageDelayed(MSG_SDCARD_INFO_REQ, 200);
            }

            handler.removeMessages(MSG_UPDATE_BTN_STATE);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_BTN_STATE, 2 * 1000);
        }
    }

    /**
     * One dialog is reused, and a tap while it is showing returns early, so repeated taps open
     * only one.
     */
    private void showDialog() {
        if (dialog == null)
            dialog = new NotifyDialog(this);

        if (dialog.isShowing())
            return;
        dialog.setButtonText(R.string.CANCEL, R.string.CARRY_ON);
        dialog.setNegRedTheme(0, getResources().getColor(R.color.mycount_not_set));
        dialog.show(R.string.Clear_SDCARD_tips, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // mData.net values 0 and -3 take the else branch and its failure toast.
                        if (mData != null && mData.net != 0 && mData.net != -3) {
                            // When not logged in, the toast puts the message id from MyApp in
                            // parentheses with a minus sign, so id 5 gives "(-5)" before the
                            // no-network text.
                            if (!MyApp.getIsLogin()) {
                                dismissProgressDialog();
                                ToastUtil.showFailToast(SdCardInfoActivity.this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
                                return;
                            }
                            // Order: send get 1033, arm the two-minute timeout, show progress,
                            // start the 5 s poll, then set wipeState to 0 so the timeouts report
                            // failure.
                            get20224DP(1033);
                            handler.sendEmptyMessageDelayed(MSG_SDCARD_TIME_OUT, TIME_DELAY);
                            toastShow("SD_FORMAT", getString(R.string.format_progess));
                            handler.sendEmptyMessageDelayed(MSG_GET_SDCARD_FORMAT_STATE, 5000);
                            wipeState = 0;
                        } else {
                            ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.RET_EUNONLINE_CID));
                        }

                    }
                });
        dialog.show();
    }

    @Override
    public void handleMsgpackMsg(int gid, MsgHeader body) {
        super.handleMsgpackMsg(gid, body);
        //119: sd卡格式化响应
        if (body.msgId == 119) {
            wipeState = 1;
            // Emptying the queue first stops the timeout, the poll and pending info requests from
            // firing after the result.
            handler.removeCallbacksAndMessages(null);
            final int sdcardState;
            final int err;

            MsgCidSdcardFormatRsp rsp = (MsgCidSdcardFormatRsp) body;
            sdcardState = rsp.sdcard;
            err = rsp.err;

            // Only a result whose caller matches this device updates mData; the err stored in
            // mData then picks the toast.
            if (rsp.caller.equals(mData.cid)) {
                mData.sdcard = sdcardState;
                mData.err = err;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    btnSwipeSD.setEnabled(true);
                }
            });

            // err 0 counts as success: the used count is zeroed and card info is requested again
            // right away.
            if (mData.err == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        btnSwipeSD.setEnabled(true);
                        ToastUtil.showSuccessToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips3));
                        if (msgStatusSdcardToClient != null)
                            msgStatusSdcardToClient.used = 0;
                        handler.sendEmptyMessage(MSG_SDCARD_INFO_RSP);
                        handler.sendEmptyMessage(MSG_SDCARD_INFO_REQ);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        btnSwipeSD.setEnabled(true);
                        ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips4));
                    }
                });
            }
        }
    }

    /**
     * Sends a DP get for one id to the current device, and replies arrive through onDpCallback;
     * mData must be set before this is called.
     */
    public void get20224DP(int id) {
        DPManager.get().forwordDPByGet(mData.cid, new int[]{id});
    }

    /**
     * Only header 20225 is handled: its msgpack payload unpacks to a list of DP entries, and each
     * entry is dispatched by its id.
     */
    @Override
    public void onDpCallback(DP.MHeader header) {
        LogUtils.e("header.source::" + new String(header.source));
        LogUtils.e(header.toString());
        if (header.mId == 20225) {
            Log.e("msg.ge", "onDpCallback:" + header.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(header.source));
            MsgForwardDP dp = MsgPackUtils.unpackNoThrow(header.source, MsgForwardDP.class);
            if (dp.list != null)
                for (DP.DPMsg msg : dp.list) {
                    try {
                        // Entries whose UTF-8 text has no '{' are skipped, and parsing starts at
                        // the first '{', so any bytes before the JSON are dropped.
                        if (!new String(msg.value, "UTF-8").contains("{")) continue;
                        if (msg.id == 1022) {
                            String data = new String(msg.value, "UTF-8");
                            data = data.substring(data.indexOf("{"));
                            LogUtils.e("msg.get::" + "data:" + data);
                            Gson gson = new Gson();
                            SdStatusEnter sdStatusEnter = gson.fromJson(data, SdStatusEnter.class);
                            dismissProgressDialog();
                            //1为sd卡正常,3 初始化中,其他视为无sd卡
                            if (sdStatusEnter.getSdstatus() == 1) {//用来判断是否是sd卡状态,并且是否应该显示容量占比
                                // Example in getGBUnit units: total 32 and free 8 give used 24,
                                // progress 24*100/32 = 75 and remaining (32-24)*100/32 = 25%;
                                // integer division truncates both percentages.
                                long totalSpace = sdStatusEnter.getTotal(); //总容量
                                long usedSpace = sdStatusEnter.getTotal() - sdStatusEnter.getFree();//已用容量
                                tvUsed.setText(new DecimalFormat("#0.00").format((float) usedSpace / Utils.getGBUnit()) + "GB");
                                tvFree.setText(new DecimalFormat("#0.00").format((totalSpace - (float) usedSpace) / Utils.getGBUnit()) + "GB");
                                complay_view.setProgress((int) (usedSpace * 100 / totalSpace));
                                tv_remaining_space.setText((int) ((totalSpace - usedSpace) * 100 / totalSpace) + "%");
                            } else {
                                // Status 3 asks again after 200 ms and keeps polling until the
                                // status changes, while any other status shows the no-card toast
                                // and closes the screen.
                                if (sdStatusEnter.getSdstatus() == 3) {
                                    handler.removeMessages(MSG_SDCARD_INFO_REQ);
                                    handler.sendEmptyMessageDelayed(MSG_SDCARD_INFO_REQ, 200);
                                } else {
                                    ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.has_not_sdcard));
                                    finish();
                                }
                            }
                        } else if (msg.id == 1017) {
                            //SD卡格式化状态 sdformat: 0成功, 1正在格式化, 2失败
                            String data = new String(msg.value, "UTF-8");
                            data = data.substring(data.indexOf("{"));
                            LogUtils.e("msg.get::" + "data:" + data);
                            Gson gson = new Gson();
                            SdFormatEnter sdFormatEnter = gson.fromJson(data, SdFormatEnter.class);
                            Log.e("msg.ge", "sdFormatEnter.getSdformat() = " + sdFormatEnter.getSdformat());
                            // Case 1 does nothing, so the 5 s poll asks again, and values outside
                            // 0 to 2 are also ignored.
                            switch (sdFormatEnter.getSdformat()) {
                                case 0:
                                    handler.sendEmptyMessage(MSG_GET_SDCARD_FORMAT_SUCCESS_STATE);
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    handler.sendEmptyMessage(MSG_GET_SDCARD_FORMAT_FAIL_STATE);
                                    break;
                            }
                        }
                        // Logs every entry that contained '{', whatever its id.
                        LogUtils.e("msg.get::" + "msg.id:" + msg.id + ":msg.version:" + msg.version + ":" + new String(msg.value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
        }
    }
}
