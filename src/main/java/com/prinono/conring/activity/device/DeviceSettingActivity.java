/*
 * Shows and edits the settings of one device, whose id arrives in the CIDINFO extra and is
 * resolved through JFGDevices in init. Rows are shown or hidden from device capabilities, filled
 * first from a cached MsgDeviceConfig, then from fresh replies that arrive three ways: websocket
 * messages by msgId in handleMsgpackMsg, forwarded and queried DP messages in onDpCallback, and
 * one-shot RxJava subscriptions in querySingleDp and setDpData. Edits come back from child screens
 * through onActivityResult and go out either as single DP writes (setDpData, set20224DP) or as a
 * partial MsgCidSetReq (submitSet). A main-thread Handler runs repeating polls: for LITEOS_DEVICE
 * devices it resends a wakeup command and polls status until the device answers, then starts a
 * heartbeat plus SD and battery polls. isBacked and the app background listener stop the loops.
 */
package com.prinono.conring.activity.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telberix.agreement.contants.ClientConstants;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.device.properties.PropertiesLoader;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgDeviceConfig;
import com.telberix.agreement.msgpack.bean.MsgPush;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOffline;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOnline;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.request.MsgCidGetReq;
import com.telberix.agreement.msgpack.request.MsgCidSetReq;
import com.telberix.agreement.msgpack.request.MsgSetCidAliasReq;
import com.telberix.agreement.msgpack.response.MsgCidSdcardFormatRsp;
import com.telberix.agreement.msgpack.response.MsgDevGYROCfgRspTly;
import com.telberix.agreement.msgpack.response.MsgSetCidAliasRsp;
import com.telberix.agreement.msgpack.response.MsgUnbindCidRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.oss.CloudStatus;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.AppBackgroundChecker;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.NetUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.SingleSelectActivity;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.safe.SafeProtectActivity;
import com.prinono.conring.activity.device.setting.DeviceStateActivity;
import com.prinono.conring.activity.device.setting.EditDeviceAliasActivity;
import com.prinono.conring.activity.device.setting.GunballSettingActivity;
import com.prinono.conring.activity.device.setting.Lu433SettingActivity;
import com.prinono.conring.activity.device.setting.LuLiteosPIRSettingActivity;
import com.prinono.conring.activity.device.setting.SdCardInfoActivity;
import com.prinono.conring.activity.device.setting.SelectRecordTypeActivity;
import com.prinono.conring.activity.device.setting.SettingUtils;
import com.prinono.conring.activity.device.setting.TimeZoneActivity;
import com.prinono.conring.dialog.LuBatteryInfoDialog;
import com.prinono.conring.dialog.LuPTZCruisDialog;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dp.bean.LuConringBatteryEnter;
import com.prinono.conring.dp.bean.LuHeartBeatEnter;
import com.prinono.conring.dp.bean.LuPTZCruisEnter;
import com.prinono.conring.dp.bean.SdStatusEnter;
import com.prinono.conring.engine.RequestMessage;
import com.prinono.conring.entity.TimeZoneBean;
import com.prinono.conring.oss.OssJumper;
import com.prinono.conring.util.TimeZoneUtils;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.util.app.ActivityCollectorUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a DPManager callback in init and removes itself in onDestroy, so
 * onDpCallback only receives DP traffic while the screen exists; the background listener pauses
 * and restarts the wakeup loops.
 */
public class DeviceSettingActivity extends BaseSessionActivity
        implements DPManager.DPCallback, AppBackgroundChecker.AppBackgroundListener {

    /**
     * The last picked timezone position, passed back to TimeZoneActivity as TIMEZONE_SET_POS. It
     * starts at -1.
     */
    private int timezonePosition = -1;

    /**
     * ButterKnife fills these views. initView decides which rows are visible from the device's
     * capabilities, and the click handlers below are bound to the same ids.
     */
    @BindView(R.id.ly_alias)
    YscocoItemRelativiLayout lyAlias;
    @BindView(R.id.ly_wifi)
    YscocoItemRelativiLayout lyWifi;
    @BindView(R.id.ly_mobile)
    YscocoItemRelativiLayout lyMobile;
    @BindView(R.id.ly_wired)
    YscocoItemRelativiLayout lyWired;
    @BindView(R.id.ly_direction)
    YscocoItemRelativiLayout lyDirection;
    @BindView(R.id.ly_timezone)
    YscocoItemRelativiLayout lyTimezone;
    @BindView(R.id.ly_devinfo)
    YscocoItemRelativiLayout lyDevInfo;
    @BindView(R.id.shaking_speed)
    YscocoItemRelativiLayout shakingSpeed;
    @BindView(R.id.ly_gunball_setting)
    YscocoItemRelativiLayout ly_gunball_setting;
    @BindView(R.id.ly_sdcard)
    YscocoItemRelativiLayout lySDCard;
    @BindView(R.id.ly_auto_record)
    YscocoItemRelativiLayout lyAutoRecord;
    @BindView(R.id.ly_infrared)
    YscocoItemRelativiLayout lyInfrared;
    @BindView(R.id.ly_safe_setting)
    YscocoItemRelativiLayout ly_safe_setting;
    @BindView(R.id.ly_433_setting)
    YscocoItemRelativiLayout ly_433_setting;
    @BindView(R.id.ly_liteos_pir_setting)
    YscocoItemRelativiLayout ly_liteos_pir_setting;

    @BindView(R.id.ly_ptz_cruis)
    YscocoItemRelativiLayout ly_ptz_cruis;
    @BindView(R.id.ly_cloud)
    YscocoItemRelativiLayout lyCloud;
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.tv_sdcard_tip)
    TextView sdcardTip;
    @BindView(R.id.ly_battery)
    YscocoItemRelativiLayout ly_battery;

    /**
     * Used as the event category for the timezone analytics event in modifyTimezone.
     */
    private final static String MTATAG = "CameraSetting";

    private WifiManager wm;
    /**
     * Created on first use in showNotify and reused afterwards, so repeated unbind failures never
     * stack dialogs.
     */
    private NotifyDialog notifyDlg;

    /**
     * 对应 R.array.speeding
     */
    private int speed = -1;
    /**
     * Mirrors DP 303: stays -1 until the querySingleDp reply arrives, then holds a list index;
     * setDpData updates it after a successful write.
     */
    private int recordType = -1;
    /**
     * Holds the index in the list shown by SingleSelectActivity, not the raw DP 575 value; on
     * devices without white light the two differ by one for every entry after the first.
     */
    private int infraferType;

    /**
     * Never null after showData: the cached config, a fresh default, or the config from the latest
     * msgId 1059 reply via onSuc.
     */
    MsgDeviceConfig settings;
    /**
     * Per-device cache key built from the cid; used both to read the cached config and to save
     * configs from msgIds 1059 and 1057.
     */
    private String key;
    Context ctx;

    /**
     * Stored perspective mode for this device, read from preferences in init; a msgId 1117 reply
     * with the same value is ignored.
     */
    int currentMode;
    boolean isAppeared = false;

    /**
     * Raw CIDINFO extra; online checks use it, and onDpCallback only accepts forwarded DP messages
     * whose caller equals it.
     */
    String cid;
    private MsgCidData dev;
    /**
     * Computed once in init; controls both the shaking speed and PTZ cruise rows and whether
     * setValues queries DP 549.
     */
    private boolean hasRemoteControl = false;
    private PropertiesLoader loader;
    private final static int VISIBLE = View.VISIBLE;
    private final static int GONE = View.GONE;

    /**
     * The order matters: dev must be resolved before SettingUtils.init and every dev field read,
     * showData must make settings non-null before setValues, and the DP callback is added before
     * wakeupDevice so the wakeup status replies reach onDpCallback.
     */
    @Override
    protected void init() {
        tb_title.setTitle(R.string.SETTINGS_1);
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View view) {
                backBtnAction();
            }
        });

        cid = getIntent().getStringExtra("CIDINFO");
        dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        // An unknown cid still gets a placeholder MsgCidData so the code below can read dev fields
        // while finish() is pending; isBacked is set so handler loops do not reschedule.
        if (dev == null) {
            dev = new MsgCidData();
            isBacked = true;
            finish();
        }
        SettingUtils.init(this, dev);
        hasRemoteControl = DeviceParamUtil.hasRemoteControl(dev.os, dev.share_account);
        ctx = this;

        currentMode = PreferenceUtil.getPerspectiveMode(this, dev.cid);
        loader = PropertiesLoader.getInstance();

        showData();
        initView();
        wm = NetUtils.getWifiManager(this);

        if (dev == null) {
            onDevUnbinded("", false);
            return;
        }
        // Paired with unregistDev in onStop, keyed by the same cid.
        registerDev(dev.cid, DeviceParamUtil.isShareDev(dev.share_account, dev.os));
        setValues();
        DPManager.get().addDpCallback(this);
        getCloudStatus();

        wakeupDevice();
        AppBackgroundChecker.getInstance().addAppBackgroundListener(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_function_setting;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isAppeared = true;
    }

    /**
     * Refreshes the cloud row only if initView made it visible; on success the service status is
     * written to the row tag, and on failure the row stops accepting clicks until a later resume
     * succeeds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        addChangeListener();
        if (lyCloud.getVisibility() == View.VISIBLE) {
            Oss.getInstance().getOssStatus(dev.cid, new Oss.ResultCallback2<CloudStatus>() {
                @Override
                public void onResult(boolean success, CloudStatus status, String msg) {
                    if (success) {
                        lyCloud.setClickable(true);
                        setOssValue(status);
                    } else {
                        LogUtils.e("获取云存储状态失败 错误信息：" + msg);
                        lyCloud.setClickable(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppeared = false;
        if (dev == null) {
            return;
        }
        unregistDev(dev.cid);
    }

    /**
     * The battery poll reschedules itself without checking isBacked, so removing its messages here
     * is what ends that loop when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DPManager.get().removeDpCallback(this);
        AppBackgroundChecker.getInstance().removeAppBackgroundListener(this);
        mUIHandler.removeMessages(HANDLE_GET_BATTERY_INFO);
    }

    @Override
    public void onBackPressed() {
        backBtnAction();
    }

    boolean isBacked = false;

    /**
     * isBacked is set before the messages are removed so a message already being handled does not
     * schedule itself again. HANDLE_GET_SD_STATUS is not removed here; that loop checks isBacked
     * and stops on its next tick.
     */
    void backBtnAction() {
        isBacked = true;
        mUIHandler.removeMessages(HANDLE_GET_SLEEP_STATUS);
        mUIHandler.removeMessages(HANDLE_SEND_WAKEUP_CMD);
        mUIHandler.removeMessages(HANDLE_SET_LITEOS_HEART);
        mUIHandler.removeMessages(HANDLE_GET_BATTERY_INFO);
        finish();
    }

    /**
     * Tick counters for the two wakeup loops; wakeupDevice resets both to zero before starting the
     * loops.
     */
    int sendWakeupSecond = 0, wakeupSecond = 0;

    /**
     * For LITEOS_DEVICE devices one wakeup command is sent at once, the status query starts after
     * 500 ms and repeats every 500 ms for up to 20 ticks (about 10 s), and the command is resent
     * each second from 1 s to 5 s, six commands in all. If no awake status arrives, the 20th
     * status tick calls loadDeviceParam anyway. Other devices load parameters directly. Also
     * called when the app returns to the foreground.
     */
    void wakeupDevice() {
        if (loader.hasProperty(dev.os, "LITEOS_DEVICE")) {
            LogUtils.i("is liteos device, wakeup device");
            sendWakeupCmd();
            wakeupSecond = 0;
            mUIHandler.sendEmptyMessageDelayed(HANDLE_GET_SLEEP_STATUS, 500);
            sendWakeupSecond = 0;
            mUIHandler.sendEmptyMessageDelayed(HANDLE_SEND_WAKEUP_CMD, 1000);
        } else {
            loadDeviceParam();
        }
    }

    /**
     * Sends the JSON text {"wakeup":1} as DP 1025 through the forwarded DP path.
     */
    void sendWakeupCmd() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wakeup", 1);
            set20224DP(1025, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the SD status poll and, only when Utils.g_current_oem equals Utils.g_oem_conring, the
     * battery poll. Both loops reschedule themselves in mUIHandler.
     */
    void loadDeviceParam() {
        mUIHandler.sendEmptyMessage(HANDLE_GET_SD_STATUS);
        if (Utils.g_current_oem == Utils.g_oem_conring) {
            mUIHandler.sendEmptyMessage(HANDLE_GET_BATTERY_INFO);
        }
    }

    /**
     * Asynchronous: isCloudOpen stays false until the callback runs, and becomes true only when
     * service_status is 2; any other status or a failed request leaves it false. The value is
     * passed on to SafeProtectActivity.
     */
    private void getCloudStatus() {
        LogUtils.i("webplay getcloudstatus");
        Oss.getInstance().getOssStatus(dev.cid, new Oss.ResultCallback2<CloudStatus>() {
            @Override
            public void onResult(boolean success, CloudStatus status, String msg) {
                if (success) {
                    if (status.service_status == 2) {
                        isCloudOpen = true;
                    } else {
                        isCloudOpen = false;
                    }
                } else {
                    isCloudOpen = false;
                    LogUtils.d("获取云存储状态失败 ，信息：" + msg);
                }
            }
        });
    }

    /**
     * Asks the device for one DP through DPManager; the answer comes back in onDpCallback as a
     * 20225 message carrying a list of values.
     */
    public void get20224DP(int dpId) {
        DPManager.get().forwordDPByGet(dev.cid, new int[]{dpId});
    }

    /**
     * The value is sent as the bytes of the string in the platform default charset, with the
     * current time in milliseconds as the DP version; the call does not wait for any reply.
     */
    public void set20224DP(int dpId, String value) {
        final DP.DPMsg dp = new DP.DPMsg(dpId, System.currentTimeMillis(), value.getBytes());
        byte action = MsgForwardDP.getAction(0, 1, 2);
        DPManager.get().forwordDP(dev.cid, action, dp);
    }

    LuPTZCruisDialog ptzCruisDialog;
    /**
     * A single instance shared by every LuPTZCruisDialog opened from this screen; the dialog edits
     * it, and the callback serializes its current state to JSON for DP 1035.
     */
    LuPTZCruisEnter ptzCruisEnter = new LuPTZCruisEnter();
    /**
     * Stays null until the first DP 1034 reply reaches onDpCallback; each later reply replaces it.
     */
    LuConringBatteryEnter batteryEnter = null;

    @OnClick(R.id.ly_alias)
    public void modifyAlias() {
        LogUtils.i("modifyAlias");
        // The new name is sent with MsgSetCidAliasReq from onActivityResult, and the msgId 1021
        // reply updates dev.alias and this row.
        EditDeviceAliasActivity.startEdit(this, getString(R.string.EQUIPMENT_NAME), dev.getFinalAlias(), getString(R.string.DEViCE_NAME), 15);
    }

    @OnClick(R.id.ly_devinfo)
    public void devInfo() {
        LogUtils.i("devInfo");
        startActivity(new Intent(ctx, DeviceStateActivity.class)
                .putExtra("CIDINFO", dev.cid));
    }

    @OnClick(R.id.ly_wifi)
    public void devWifi() {
        JFGDevices.getInstance();
        // Most actions below repeat this check against the cid extra and show RET_EUNONLINE_CID
        // instead of acting when the device is offline.
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }
        LogUtils.i("devWifi");
        if (!wm.isWifiEnabled()) {
            ToastUtil.showFailToast(DeviceSettingActivity.this, getString(R.string.WIFI_OFF));
            return;
        }
        MtaManager.trackCustomEvent(this, "Wifi_set_clicked", "osType", dev.os + "");
        // handleMsgpackMsg dismisses this progress dialog on any incoming message.
        mProgressDialog.showDialog(R.string.LOADING);
        fpingListener(false);
    }

    @OnClick(R.id.ly_auto_record)
    public void modifyRecordType() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }

        // Request code 4 is handled by the matching case in onActivityResult. recordType is still
        // -1 if the DP 303 query has not answered yet.
        startActivityForResult(new Intent(ctx, SelectRecordTypeActivity.class)
                .putExtra("warn_enable", settings.warn_enable)
                .putExtra("auto_record", recordType)
                .putExtra("CIDINFO", dev.cid), 4);
    }

    @OnClick(R.id.ly_gunball_setting)
    void gunballSetting() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }

        startActivity(new Intent(ctx, GunballSettingActivity.class)
                .putExtra("CIDINFO", dev.cid));
    }

    @OnClick(R.id.ly_liteos_pir_setting)
    void liteosPIRSetting() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }

        startActivity(new Intent(ctx, LuLiteosPIRSettingActivity.class)
                .putExtra("CIDINFO", dev.cid));
    }

    //433 setting
    @OnClick(R.id.ly_433_setting)
    void rf433Setting() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }

        startActivity(new Intent(ctx, Lu433SettingActivity.class)
                .putExtra("CIDINFO", dev.cid));
    }


    @OnClick(R.id.ly_ptz_cruis)
    void ptzCruiseAction() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }


        // A new dialog is built on each click over the shared ptzCruisEnter; the success toast is
        // shown as soon as the write is sent, without waiting for a device reply.
        ptzCruisDialog = new LuPTZCruisDialog(this, ptzCruisEnter, new LuPTZCruisDialog.LuPTZCruisDialogInterface() {
            @Override
            public void willSetPTZCruis() {
                set20224DP(1035, new Gson().toJson(ptzCruisEnter));
                ToastUtil.showSuccessToast(DeviceSettingActivity.this, getString(R.string.PWD_OK_2));
            }
        });
        ptzCruisDialog.show();
        // Clearing the field on dismiss lets the next click build a fresh dialog.
        ptzCruisDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.d("onDismiss...");
                ptzCruisDialog = null;
            }
        });
    }

    /**
     * Works off the row tag written by setOssValue or by this method. A null tag means no status
     * has arrived yet, so the click is ignored. A tag of 0 sends an activation request instead of
     * opening the page, and on success the tag becomes 2, so the next click opens the page with
     * page type 4, but only when Oss reports a network.
     */
    @OnClick(R.id.ly_cloud)
    public void openCloudService() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }

        if (lyCloud.getTag() == null)
        {
            return;
        }
        if ((int)lyCloud.getTag() == 0)
        {
            Oss.get().activityOssStatus(dev.cid, (success, status, msg)->
            {
                if (success)
                {
                    lyCloud.setRightText(R.string.Cloud_Already_opened);
                    lyCloud.setTag(2);
                }else {
                    ToastUtil.showFailToast(this, getString(R.string.cloud_storage_activated_failed));
                }
            });
            return;
        }
        LogUtils.i("openCloudService");
        Oss.getInstance().setClick(dev.cid, "set");
        if (Oss.getInstance().hasNetWord()) {
            MtaManager.trackCustomEvent(this, "Function_Settings", "Function_Settings_CloudStorage_Service");
            OssJumper.OssJumperBuilder builder =
                    new OssJumper.OssJumperBuilder(this)
                            .setPageType(4)
                            .setCid(dev.cid)
                            .setTitle(dev.getFinalAlias());
            builder.build().jump();
        }
    }


    /**
     * Needs both the JFGDevices online state and an online dev.net. With a card present and a
     * non-zero err it offers formatting. With a card and err 0 it opens SdCardInfoActivity. With
     * dev.sdcard 0 nothing happens.
     */
    @OnClick(R.id.ly_sdcard)
    public void openSdcardInfo() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }

        if (!DeviceParamUtil.isDevOnLine(dev.net)) {
            return;
        }
        LogUtils.i("openSdcardInfo");
        if ((dev.sdcard != 0) && (dev.err != 0)) {
            NotifyDialog dialog = new NotifyDialog(this);
            dialog.setButtonText(R.string.SD_INIT, R.string.CANCEL);
            dialog.show(R.string.SD_INFO_1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!DeviceParamUtil.isDevOnLine(dev.net)) {
                        ToastUtil.showFailToast(ctx, getString(R.string.RET_EUNONLINE_CID));
                    } else if (!MyApp.getIsLogin()) {
                        ToastUtil.showFailToast(ctx, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
                    } else {
                        // The row stays disabled and blank until a msgId 119 reply for this cid
                        // re-enables it and calls initSDState.
                        lySDCard.setEnabled(false);
                        lySDCard.setRightText("");
                        // format the sd card
                        get20224DP(1033);
                        LogUtils.i("format sdcard... ");
                    }
                }
            }, null);

        } else {
            if (dev.sdcard != 0) {
                startActivity(new Intent(this, SdCardInfoActivity.class)
                        .putExtra("CIDINFO", dev.cid));
            }
        }
    }

    /**
     * The current settings.direction is passed as the preselected index; the choice returns under
     * SET_DIRECTION and is sent by changedDirection.
     */
    @OnClick(R.id.ly_direction)
    public void modifyDirection() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }
        LogUtils.i("ly_direction");
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class)
                .putExtra(ClientConstants.SELECT_INDEX, settings.direction)
                .putExtra("type", "direction"), SettingUtils.SET_DIRECTION);
    }

    @OnClick(R.id.shaking_speed)
    public void modifyShakingSpeed() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }
        LogUtils.i("shaking_speed");
        // speed can still be -1 here if the DP 549 query has not answered yet.
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class)
                .putExtra(ClientConstants.SELECT_INDEX, speed)
                .putExtra("type", "shaking_speed"), SettingUtils.SET_SHAKING_SPEED);
    }

    @OnClick(R.id.ly_timezone)
    public void modifyTimezone() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }
        LogUtils.i("modifyTimezone");
        MtaManager.trackCustomEvent(this, MTATAG, getString(R.string.SETTING_TIMEZONE));
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.CARRY_ON, R.string.CANCEL);
        // The timezone screen is only opened after the user confirms the TIMEZONE_INFO notice; the
        // last picked position, -1 at first, is passed for preselection.
        dialog.show(R.string.TIMEZONE_INFO, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MtaManager.trackCustomEvent(ctx, "Timezone_clicked", "osType", dev.os + "");
                Intent intent = new Intent(ctx, TimeZoneActivity.class)
                        .putExtra("TIMEZONE_SET_POS", timezonePosition)
                        .putExtra("CIDINFO", dev.cid);
                startActivityForResult(intent, SettingUtils.SET_TIMEZONE);
            }
        }, null);
    }

    @OnClick(R.id.ly_infrared)
    public void changeInfraredType() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }
        // Opening the screen clears the first-infrared preference flag for this context.
        PreferenceUtil.setFirstInfrared(ctx, false);

        String type;
        // Devices without white light get the shorter list, which is why infraferType is kept as a
        // list index rather than the raw DP value.
        if (!DeviceParamUtil.supportWhiteLight(dev.os, dev.share_account)) {
            type = "ly_infrared_no_white";
        } else {
            type = "ly_infrared";
        }

        startActivityForResult(new Intent(ctx, SingleSelectActivity.class)
                .putExtra(ClientConstants.SELECT_INDEX, infraferType)
                .putExtra("type", type), SettingUtils.SET_INFRAFER);
    }

    @OnClick(R.id.ly_safe_setting)
    public void safe() {
        // The whole MsgCidData is put in the intent, and isCloudOpen may still be false if
        // getCloudStatus has not answered.
        startActivity(new Intent(this, SafeProtectActivity.class).putExtra("CIDINFO", dev).putExtra("cloudState", isCloudOpen));
    }

    @OnClick(R.id.ly_battery)
    public void showBatteryInfo() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }

        // batteryEnter may still be null here if no DP 1034 reply has arrived; while the dialog is
        // referenced, onDpCallback pushes each new reply into it.
        batteryInfoDialog = new LuBatteryInfoDialog(this, batteryEnter);
        batteryInfoDialog.show();
        batteryInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.d("onDismiss...");
                batteryInfoDialog = null;
            }
        });
    }

    @OnClick(R.id.reboot_device)
    void reboot() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
            return;
        }
        LogUtils.i("reboot");
        NotifyDialog dialog = new NotifyDialog(ctx);
        dialog.setButtonText(R.string.OK, R.string.CANCEL);
        dialog.show(String.format(getString(R.string.reboot_device_config_text), dev.getFinalAlias()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // DP 559 is written with no payload and no row to update; the success toast comes
                // from the 559 case of setDpData.
                setDpData(559, null, null, null);
            }
        }, null);
    }

    /**
     * An offline device is unbound at once without confirmation. After confirmation an owned
     * device, with an empty share_account, first gets DP 577 set to 0, and the unbind request is
     * only sent from that write's reply in setDpData; a shared device is unbound directly. The
     * msgId 1019 reply closes the screen.
     */
    @OnClick(R.id.delete_device)
    public void delDevice() {
        JFGDevices.getInstance();
        boolean isOnline = JFGDevices.isDeviceOnline(cid);
        if (!isOnline) {
            ContextUtils.getContext().wsRequest(RequestMessage.getMsgUnbindCidReq(dev.cid).toBytes());
            return;
        }
        LogUtils.i("delDevice");
        NotifyDialog dialog = new NotifyDialog(ctx);
        dialog.setButtonText(R.string.DELETE, R.string.CANCEL);
        dialog.show(String.format(getString(R.string.SURE_DELETE_1),
                dev.getFinalAlias()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(dev.share_account)) { // 自己的设备
                    setDpData(577, null, 0, null);
                } else {
                    ContextUtils.getContext().wsRequest(RequestMessage.getMsgUnbindCidReq(dev.cid).toBytes());
                }
            }
        }, null);
    }

    /**
     * The tag is written first because openCloudService reads it. Status 0 shows the activation
     * prompt, 1 not purchased, 3 expired, and any other value, including 2, shows already opened.
     */
    public void setOssValue(CloudStatus status) {
        lyCloud.setTag(status.service_status);
        if (status.service_status == 0) {
            lyCloud.setRightText(R.string.cloud_storage_activated_setting);
        }else if (status.service_status == 1) {
            lyCloud.setRightText(R.string.Cloud_Not_purchased);
        } else if (status.service_status == 3) {
            lyCloud.setRightText(R.string.Expired);
        } else {
            lyCloud.setRightText(R.string.Cloud_Already_opened);
        }
    }

    /**
     * Visibility comes from PropertiesLoader properties keyed by dev.os and from DeviceParamUtil
     * checks. The SD tip is shown with the SD row, but initSDState runs right after; with
     * dev.sdcard set to 3 by showData, it shows LOADING and hides the tip again until a real
     * status arrives.
     */
    private void initView() {
        int os = dev.os;
        lyWired.setVisibility(loader.hasProperty(os, "WIREDMODE") ? VISIBLE : GONE);
        lyAutoRecord.setVisibility(loader.hasProperty(os, "AUTORECORD") ? VISIBLE : GONE);

        boolean cloudSupported = DeviceParamUtil.hasCloudStorage(os) && DeviceParamUtil.overMinCloudStorageVersion(dev.os, dev.version);
        lyCloud.setVisibility(cloudSupported ? VISIBLE : GONE);

        boolean isShowSdInfo = DeviceParamUtil.hasSDCard(os);
        lySDCard.setVisibility(isShowSdInfo ? VISIBLE : GONE);
        if (lySDCard.getVisibility() == VISIBLE) {
            sdcardTip.setVisibility(VISIBLE);
        }
        initSDState();

        lyDirection.setVisibility(loader.hasProperty(os, "HANGUP") ? VISIBLE : GONE);
        lyTimezone.setVisibility(loader.hasProperty(os, "TZ") ? VISIBLE : GONE);
        shakingSpeed.setVisibility(hasRemoteControl ? VISIBLE : GONE);
        ly_ptz_cruis.setVisibility(hasRemoteControl ? VISIBLE : GONE);
        ly_gunball_setting.setVisibility(loader.hasProperty(os, "GUNBALL") ? VISIBLE : GONE);
        ly_liteos_pir_setting.setVisibility(loader.hasProperty(os, "SUPPORT_PIR") ? VISIBLE : GONE);
        ly_433_setting.setVisibility(loader.hasProperty(os, "SUPPORT_RF433") ? VISIBLE : GONE);
        if (Utils.g_current_oem == Utils.g_oem_conring)
        {
            ly_battery.setVisibility(VISIBLE);
        }

        initWechatRecv();

        initInfrared();


        initRecordType();
    }

    /**
     * Queries DP 303 whether or not the auto record row is visible; the reply fills the row and
     * recordType.
     */
    private void initRecordType() {
        querySingleDp(lyAutoRecord, 303, SettingUtils.recordTypeList);
    }

    private void initInfrared() {
        if (loader.hasProperty(dev.os, "INFRARED_SWITCH")) {
            lyInfrared.setVisibility(VISIBLE);
            // Shows the first entry until the DP 575 reply arrives and replaces it.
            lyInfrared.setRightText(SettingUtils.nightInfrared[0]);
            try {
                querySingleDp(lyInfrared, 575, SettingUtils.nightInfrared);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lyInfrared.setVisibility(GONE);
        }
    }

    /**
     * Runs once in init with the cached or default config and again from onSuc with the fresh one.
     * A dev.net of 10 shows as wired connected. Only directions 0 and 1 index the directions
     * array; any other value leaves the row blank.
     */
    private void setValues() {
        LogUtils.i(settings.toString());

        //device name
        lyAlias.setRightText(dev.getFinalAlias());

        //dev info
        lyDevInfo.setRightText(dev.version);

        //wired mode state
        lyWired.setRightText(dev.net == 10 ? R.string.WIRED_MODE_CONNECTED : R.string.DOOR_NOT_CONNECT);

        //timezone
        lyTimezone.setRightText(TimeZoneUtils.getLocalTimeZoneName(this, settings.timezonestr));

        //door direction
        if (settings.direction != 0 && settings.direction != 1) {
            lyDirection.setRightText("");
        } else {
            lyDirection.setRightText(SettingUtils.directions[settings.direction]);
        }

        //timezone text
        lyTimezone.setRightText(TimeZoneUtils.getLocalTimeZoneName(this, settings.timezonestr));

        //shaking speed
        if (hasRemoteControl) {
            querySingleDp(shakingSpeed, 549, SettingUtils.speeding);
        }
    }

    /**
     * Sends a one-shot query for a single DP and handles the first value of the reply. The
     * response map is keyed by DP id. Each case updates the given row from arr or from a fixed
     * list, and where one exists the matching mirror field. A reply without the DP changes
     * nothing, except that DP 554 then shows arr[0].
     */
    private void querySingleDp(YscocoItemRelativiLayout view, int DPId, String[] arr) {
        addDisposable(DPManager.get().getTargetObservable(
                DPManager.get().querySingleDP(dev.cid, DPId, now()))
                .subscribe(new Consumer<DP.MHeader>() {
                    @Override
                    public void accept(DP.MHeader header) throws Exception {
                        DP.QueryDPRsp dpRsp = MsgPackUtils.unpack(header.source, DP.QueryDPRsp.class);
                        // Both the whole map and the list for this DP must be non-empty before
                        // get(0) is read; otherwise control falls through to the DP 554 default
                        // below.
                        if (!dpRsp.map.isEmpty() && !dpRsp.map.get(DPId).isEmpty()) {
                            switch (DPId) {
                                case 303:
                                    int recordIndex = MsgPackUtils.unpackInt(dpRsp.map.get(DPId).get(0).value);
                                    // -1 is shown as the first entry and stored as index 0, so
                                    // recordType is never left at -1 once a 303 value arrives.
                                    if(recordIndex==-1){
                                        view.setRightText(arr[0]);
                                        recordIndex = 0;
                                    }else {
                                        view.setRightText(arr[recordIndex]);
                                    }
                                    recordType = recordIndex;
                                    break;
                                case 523:
                                    MsgPackUtils.unpackBoolean(dpRsp.map.get(DPId).get(0).value).booleanValue();
                                    break;
                                case 549:
                                    int index = MsgPackUtils.unpackInt(dpRsp.map.get(DPId).get(0).value);
                                    // Unlike 303, a -1 here shows the first entry but leaves speed
                                    // at -1, so any later selection counts as a change in
                                    // changeShakingSpeed.
                                    if (index == -1) {
                                        view.setRightText(arr[0]);
                                    } else {
                                        view.setRightText(arr[index]);
                                    }
                                    speed = index;
                                    break;
                                case 532:
                                    if(MsgPackUtils.unpackValue(dpRsp.map.get(DPId).get(0).value)==null){
                                        view.setRightText("");
                                    }else {
                                        int x=MsgPackUtils.unpackValue(dpRsp.map.get(DPId).get(0).value).asArrayValue().get(0).asIntegerValue().getInt();
                                        int y=MsgPackUtils.unpackValue(dpRsp.map.get(DPId).get(0).value).asArrayValue().get(1).asIntegerValue().getInt();
                                        view.setRightText(x+"/"+y);
                                    }
                                    break;
                                case 575:
                                    int type = MsgPackUtils.unpackInt(dpRsp.map.get(DPId).get(0).value);
                                    // Only raw values 0 to 3 are accepted. Without white light,
                                    // raw values from 1 up shift down by one: raw 2 becomes list
                                    // index 1 and raw 0 stays 0. Values outside the range leave
                                    // the row and infraferType unchanged.
                                    if (type >= 0 && type <= 3) {
                                        int infraredIndex = type;
                                        if (!DeviceParamUtil.supportWhiteLight(dev.os, dev.share_account)) {
                                            if (infraredIndex >= 1) {
                                                infraredIndex = infraredIndex - 1;
                                            }
                                        }

                                        infraferType = infraredIndex;
                                        view.setRightText(SettingUtils.nightInfrared[infraredIndex]);
                                    }
                                    break;
                            }
                            return;
                        }
                        if (DPId == 554) {
                            view.setRightText(arr[0]);
                        }
                    }
                }));
    }

    /**
     * obj is msgpack-packed unless null, as for the reboot DP. When the observable delivers the
     * reply, a non-null view gets rightText and a success toast, and the mirror field for the DP
     * is updated from obj, so obj must be the Integer the matching case casts it to. IOException
     * from packing is only printed.
     */
    private void setDpData(final int dpId, final YscocoItemRelativiLayout view, Object obj, final String rightText) {
        try {
            addDisposable(DPManager.get().getTargetObservable(DPManager.get().setSingleDP(dev.cid, dpId,
                    obj == null ? null : MsgPackUtils.pack(obj)))
                    .subscribe(new Consumer<DP.MHeader>() {
                        @Override
                        public void accept(DP.MHeader mHeader) throws Exception {
                            if (view != null) {
                                view.setRightText(rightText);
                                ToastUtil.showSuccessToast(ctx, getString(R.string.PWD_OK_2));
                            }
                            switch (dpId) {
                                case 303:
                                    recordType = (int) obj;
                                    break;
                                case 549:
                                    speed = (int) obj;
                                    break;
                                case 559:
                                    ToastUtil.showSuccessToast(ctx, getString(R.string.reboot_device_success));
                                    break;

                                case 575:
                                    // store the selection index, which skips the white light entry on devices without it
                                    infraferType = (int) obj;
                                    // Worked example: picking list index 1 on a device without
                                    // white light sent raw 2 from onActivityResult, and 2 - 1
                                    // gives back index 1.
                                    if (!DeviceParamUtil.supportWhiteLight(dev.os, dev.share_account)) {
                                        if (infraferType != 0)
                                            infraferType -= 1;
                                    }
                                    break;
                                // The unbind request is sent only after the DP 577 write is
                                // answered, and only when logged in; otherwise a no-network toast
                                // shows the message id.
                                case 577:
                                    MtaManager.trackCustomEvent(ctx, "deleteDeviceClicked", "osType", dev.os + "");
                                    if (!MyApp.getIsLogin()) {
                                        ToastUtil.showFailToast(ctx, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
                                    } else {
                                        mProgressDialog.showDialog(getString(R.string.DELETEING));
                                        ContextUtils.getContext().wsRequest(RequestMessage.getMsgUnbindCidReq(dev.cid).toBytes());
                                    }
                                    break;

                            }
                        }
                    }));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * dev.sdcard = 3 is the loading marker that initSDState shows as LOADING until a real status
     * replaces it. The cached config, or a new one, is applied at once; MsgCidGetReq asks for
     * fresh values, which return as msgId 1059.
     */
    private void showData() {
        dev.sdcard = 3;
        lySDCard.setRightText(R.string.LOADING);
        key = CacheUtil.getMSG_VIDEO_CONFIG_KEY(dev.cid);
        settings = (MsgDeviceConfig) CacheUtil.readObject(key);
        if (settings == null) {
            settings = new MsgDeviceConfig();
        }

        ContextUtils.getContext().wsRequest(new MsgCidGetReq(dev.cid).toBytes());
    }

    /**
     * Called from the msgId 1059 branch after the config has been cached; it closes any progress
     * dialog and re-renders every row from the new config.
     */
    public void onSuc(MsgDeviceConfig cfg) {
        mProgressDialog.dismissDialog();
        settings = cfg;
        setValues();
    }

    /**
     * what values for mUIHandler; each one names a self-rescheduling poll handled in the switch
     * below.
     */
    private final static int HANDLE_GET_SLEEP_STATUS = 106;
    private final static int HANDLE_SET_LITEOS_HEART = 107;
    private final static int HANDLE_GET_SD_STATUS = 108;
    private final static int HANDLE_SEND_WAKEUP_CMD = 109;
    private final static int HANDLE_GET_BATTERY_INFO = 110;
    /**
     * Created during field initialization without a Looper argument, so it is bound to the looper
     * of the thread that constructs the activity. Returning false lets the Handler's own
     * handleMessage also run.
     */
    private Handler mUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_GET_SLEEP_STATUS:
                    // The query is sent even when the screen is closing or in the background; only
                    // the rescheduling is skipped then. The reply arrives in onDpCallback as a
                    // 20201 message.
                    DPManager.get().querySingleDP(dev.cid,
                            540,
                            now());
                    if (!isBacked && !AppBackgroundChecker.getInstance().isBackground()) {
                        // Example: the 20th tick makes wakeupSecond 20, which fails the < 20 test,
                        // so the poll stops and parameters are loaded without waiting for an awake
                        // status.
                        if ((++wakeupSecond) < 20) {
                            mUIHandler.sendEmptyMessageDelayed(HANDLE_GET_SLEEP_STATUS, 500);
                        } else {
                            mUIHandler.removeMessages(HANDLE_GET_SLEEP_STATUS);
                            loadDeviceParam();
                        }
                    }
                    break;
                // Sent every 5 s once the device reports awake; stops when the screen is closing
                // or the app is in the background, and onAppBackgroundStateChanged removes it too.
                case HANDLE_SET_LITEOS_HEART:
                    if (!isBacked && !AppBackgroundChecker.getInstance().isBackground()) {
                        // liteos heart beat
                        DeviceSettingActivity.this.set20224DP(1032, new Gson().toJson(new LuHeartBeatEnter()));
                        mUIHandler.sendEmptyMessageDelayed(HANDLE_SET_LITEOS_HEART, 5000);
                    }
                    break;
                case HANDLE_GET_SD_STATUS:
                    // Polls DP 1023 every 500 ms until isBacked is set or onDpCallback receives a
                    // DP 1022 status other than 3 and removes the pending message.
                    if (!isBacked) {
                        DeviceSettingActivity.this.get20224DP(1023);
                        mUIHandler.sendEmptyMessageDelayed(HANDLE_GET_SD_STATUS, 500);
                    }
                    break;
                case HANDLE_SEND_WAKEUP_CMD:
                    sendWakeupCmd();
                    if (!isBacked && !AppBackgroundChecker.getInstance().isBackground()) {
                        // The command is sent before the check, so the fifth tick still sends one
                        // and then stops rescheduling.
                        if ((++sendWakeupSecond) < 5) {
                            mUIHandler.sendEmptyMessageDelayed(HANDLE_SEND_WAKEUP_CMD, 1000);
                        } else {
                            mUIHandler.removeMessages(HANDLE_SEND_WAKEUP_CMD);
                        }
                    }
                    break;
                case HANDLE_GET_BATTERY_INFO:
                    // Repeats every 5 s with no isBacked or background check; backBtnAction and
                    // onDestroy are what remove it.
                    DeviceSettingActivity.this.get20224DP(1034);
                    mUIHandler.sendEmptyMessageDelayed(HANDLE_GET_BATTERY_INFO, 5000);
                    break;
            }
            return false;
        }
    });

    @Override
    public void handleMsgpackMsg(int event, MsgHeader header) {
        super.handleMsgpackMsg(event, header);
        mProgressDialog.dismissDialog();
        RspMsgHeader rsp = null;
        try {
            rsp = (RspMsgHeader) header;
        } catch (Exception e) {

        }
        try {
            String cid;
            int err;
            switch (header.msgId) {
                case 119:
                    MsgCidSdcardFormatRsp sdcardRsp = (MsgCidSdcardFormatRsp) header;

                    // Format replies for other devices are ignored. For this one the wipe flag is
                    // cleared, dev.sdcard and dev.err take the reply's values, and the row is
                    // re-enabled and redrawn.
                    if (!dev.cid.equals(sdcardRsp.caller)) {
                        return;
                    }
                    int sdcard = sdcardRsp.sdcard;
                    err = sdcardRsp.err;
                    cid = sdcardRsp.caller;
                    lySDCard.setVisibility(View.VISIBLE);
                    lySDCard.setEnabled(true);
                    ToastUtil.showSuccessToast(DeviceSettingActivity.this, getString(err == 0 ? R.string.SD_INFO_3 : R.string.SD_ERR_3));
                    PreferenceUtil.setWipeSdcardState(ctx, cid, false);
                    dev.sdcard = sdcard;
                    dev.err = err;
                    initSDState();
                    break;
                case 1059:
                    if (!isOk(rsp)) {
                        onError(rsp.msg);
                        return;
                    }
                    MsgDeviceConfig cfg = (MsgDeviceConfig) header;
                    // Only a config for this device is cached under key and applied through onSuc.
                    if (cfg.cid.equals(dev.cid)) {
                        LogUtils.i("save settings.....");
                        CacheUtil.saveObject(cfg, key);
                        onSuc(cfg);
                    }
                    break;
                case 1057:
                    if (!isOk(rsp)) {
                        ToastUtil.showFailToast(this, rsp.msg);
                        return;
                    }
                    MsgDeviceConfig set = (MsgDeviceConfig) header;
                    // The reply to submitSet: the returned config replaces the cached one and its
                    // vid is copied onto dev; the visible rows were already updated locally before
                    // sending.
                    if (set.cid.equals(this.dev.cid)) {
                        this.dev.vid = set.vid;
                        CacheUtil.saveObject(set, key);
                        LogUtils.i(set.toString());
                        ToastUtil.showSuccessToast(this, getString(R.string.PWD_OK_2));
                    }
                    break;
                case 1065:
                    MsgSyncCidOffline offline = (MsgSyncCidOffline) header;
                    // Only dev.net and netName change; no row is redrawn here.
                    if ((dev != null) && (offline.cid.equals(dev.cid))) {
                        dev.net = 0;
                        dev.netName = "";
                    }
                    break;
                case 1064:
                    MsgSyncCidOnline online = (MsgSyncCidOnline) header;
                    if (!dev.cid.equals(online.cid)) {
                        return;
                    }
                    dev.net = online.net;
                    dev.netName = online.name;
                    // The version row changes only when the message carries a non-empty version;
                    // the wired row is redrawn from the new net value either way.
                    if (!TextUtils.isEmpty(online.version)) {
                        dev.version = online.version;
                        lyDevInfo.setRightText(dev.version);
                    }
                    lyWired.setRightText(dev.net == 10 ? R.string.WIRED_MODE_CONNECTED : R.string.DOOR_NOT_CONNECT);
                    break;
                case 1021:
                    if (isOk(rsp)) {
                        MsgSetCidAliasRsp alias = (MsgSetCidAliasRsp) header;
                        dev.alias = alias.alias;
                        lyAlias.setRightText(alias.alias);
                    } else {
                        ToastUtil.showFailToast(this, rsp.msg);
                    }
                    // Runs on success and failure alike, so Oss gets the current final alias and
                    // the caller gets it in the result intent with handler set to alias.
                    Oss.getInstance().setAlias(dev.getFinalAlias(), dev.cid);
                    Oss.getInstance().login(null);
                    setResult(RESULT_OK, this.getIntent().putExtra("handler", "alias").putExtra("alias", dev.getFinalAlias()));
                    break;

                case 1019:
                    if (isOk(rsp)) {
                        MsgUnbindCidRsp unbind = (MsgUnbindCidRsp) header;
                        // Closes this screen and the video player; a failed unbind shows the error
                        // in the shared notify dialog.
                        if (unbind.cid.equals(this.dev.cid)) {
                            backBtnAction();
                            ActivityCollectorUtils.finishActivity(PlayerVideoActivity.class);
                        }
                    } else {
                        showNotify(rsp.msg, rsp.ret);
                        return;
                    }
                    break;
                case 1066:
                    MsgPush msgPush = (MsgPush) header;
                    if (!msgPush.cid.equals(this.dev.cid)) {
                        return;
                    }
                    // push_type 7 sets dev.sdcard to 0 and 13 sets it to 1; both copy err and
                    // redraw the SD row.
                    if (msgPush.push_type == 7 || msgPush.push_type == 13) {
                        this.dev.sdcard = msgPush.push_type == 7 ? 0 : 1;
                        this.dev.err = msgPush.err;
                        initSDState();
                    }
                    break;

                case 1117:
                    if (isOk(rsp)) {
                        if (rsp.caller.equals(this.dev.cid) && (header instanceof MsgDevGYROCfgRspTly)) {
                            MsgDevGYROCfgRspTly rotation = (MsgDevGYROCfgRspTly) header;
                            // An empty value passes isDigitsOnly, then parseInt throws and the
                            // outer catch logs it. A value equal to currentMode changes nothing; a
                            // new one is stored per caller and confirmed with a toast.
                            if (TextUtils.isDigitsOnly(rotation.value)) {
                                int target = Integer.parseInt(rotation.value);
                                if (target == currentMode) {
                                    return;
                                }
                                currentMode = target;
                                PreferenceUtil.setPerspectiveMode(ctx, rotation.caller, currentMode);
                                ToastUtil.showSuccessToast(ctx, getString(R.string.PWD_OK_2));
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Success means a non-null header with ret 0.
     */
    private boolean isOk(RspMsgHeader header) {
        return null != header && header.ret == 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are dropped for every request except FROM_WIFI_SETTING, which continues
        // even when cancelled.
        if ((resultCode != RESULT_OK) && (requestCode != SettingUtils.FROM_WIFI_SETTING)) return;
        switch (requestCode) {
            case 1://解绑完成后，关闭播放列表
                setResult(RESULT_OK, this.getIntent().putExtra("handler", "unbindcid"));
                backBtnAction();
                break;
            case SettingUtils.SET_DIRECTION://方向
                changedDirection(data.getIntExtra(ClientConstants.SELECT_INDEX, settings.direction));
                break;
            case SettingUtils.SET_TIMEZONE:
                changedTimezone(data.getIntExtra("timezone", -1), (TimeZoneBean) data.getSerializableExtra("TimeZoneBean"));
                break;
            case 4://存储类型
                changedRecord(data.getIntExtra("auto_record", settings.auto_record), data.getIntExtra("warn_enable", settings.warn_enable));
                break;
            case SettingUtils.requestAliasCode:
                ContextUtils.getContext().wsRequest(new MsgSetCidAliasReq(this.dev.cid, data.getStringExtra("content")).toBytes());
                break;
            case SettingUtils.FROM_WIFI_SETTING:
                mProgressDialog.showDialog(R.string.LOADING);
                fpingListener(true);
                break;
            case SettingUtils.SET_INFRAFER:
                // The returned index is a list index; it is compared with infraferType, which is a
                // list index too, and only a change within 0 to 3 is sent.
                int setType = data.getIntExtra(ClientConstants.SELECT_INDEX, infraferType);

                if (setType == infraferType) {
                    return;
                }
                int newType = setType;
                if ((newType < 0) || (newType > 3)) {
                    return;
                }

                // Converts back to the raw DP value: without white light every non-zero index
                // moves up by one, so index 1 is sent as 2. The row text still uses the list
                // index.
                if (!DeviceParamUtil.supportWhiteLight(dev.os, dev.share_account)) {
                    if (setType != 0) {
                        newType = newType + 1;
                    }
                }

                setDpData(575, lyInfrared, newType, SettingUtils.nightInfrared[setType]);
                break;
            case SettingUtils.SET_SHAKING_SPEED://转速
                changeShakingSpeed(data.getIntExtra(ClientConstants.SELECT_INDEX, 0));
                break;
        }
    }

    private void changedTimezone(int timezone, TimeZoneBean bean) {
        // timezonePosition holds the last chosen list position. Picking the same position again,
        // or getting a null bean, sends nothing.
        if (timezone == timezonePosition || bean == null) return;
        this.settings.timezonestr = bean.getTimezoneid();
        lyTimezone.setRightText(bean.getTimezonename());
        timezonePosition = timezone;
        // Sends only timezonestr; submitSet sets every other field to -1 or an empty string.
        submitSet(3);
    }

    private void changedRecord(int recordType, int warn_enable) {
        // The index from the result screen is used directly for both the DP 303 value and the row
        // text, so it must lie within recordTypeList; warn_enable is accepted but not used.
        setDpData(303, lyAutoRecord, recordType, SettingUtils.recordTypeList[recordType]);
    }

    private void changedDirection(int direction) {
        // An unchanged direction sends nothing; otherwise the row and settings change locally
        // before submitSet(2).
        if (direction == settings.direction) return;
        lyDirection.setRightText(SettingUtils.directions[direction]);
        this.settings.direction = direction;
        submitSet(2);
    }

    private void changeShakingSpeed(int index) {
        // Before the DP 549 query returns, speed is -1, so any choice, even the first entry, is
        // sent.
        if (index == speed) return;
        setDpData(549, shakingSpeed, index, SettingUtils.speeding[index]);
    }

    private void changedScene(int scene) {
        if (settings.location == scene) return;
        this.settings.location = scene;
        // Marks the location as changed in preferences before the partial set is sent.
        PreferenceUtil.setLocationisChange(this, true);
        submitSet(5);
    }

    /**
     * Builds a partial update that sets only the group chosen by changeSet: 1 warn_enable and
     * auto_record, 2 direction, 3 timezonestr, 4 led, 5 location, 6 isMobile, 7 isNTSC. Every
     * other field is -1, or an empty string for timezonestr. Example: changeSet 2 with direction 1
     * sends direction 1 and -1 elsewhere. When not logged in, only a toast with the message id is
     * shown. The reply is msgId 1057.
     */
    private void submitSet(int changeSet) {
        if (!MyApp.getIsLogin()) {
            ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
            return;
        }
        MsgCidSetReq set = new MsgCidSetReq();
        set.cid = this.dev.cid;
        set.warn_enable = changeSet == 1 ? settings.warn_enable : -1;
        set.warn_begin_time = -1;
        set.warn_end_time = -1;
        set.warn_week = -1;
        set.led = changeSet == 4 ? settings.led : -1;
        set.sound = -1;
        set.direction = changeSet == 2 ? settings.direction : -1;
        set.timezonestr = changeSet == 3 ? settings.timezonestr : "";
        set.sound_long = -1;
        set.sensitivity = -1;
        set.auto_record = changeSet == 1 ? settings.auto_record : -1;
        set.location = changeSet == 5 ? settings.location : -1;
        set.isMobile = changeSet == 6 ? settings.isMobile : -1;
        set.isNTSC = changeSet == 7 ? settings.isNTSC : -1;
        ContextUtils.getContext().wsRequest(set.toBytes());
        LogUtils.e("deviceSettingActivity: " + set.toString());
        LogUtils.e("deviceSettingActivity: " + new String(set.toBytes()));
    }

    void showNotify(String msg, int ret) {
        // Built once with only the positive button; a message that arrives while the dialog is
        // showing is dropped.
        if (notifyDlg == null) {
            notifyDlg = new NotifyDialog(this);
            notifyDlg.hideNegButton();
        }
        if (!notifyDlg.isShowing()) {
            notifyDlg.show(msg, ret);
        }
    }


    private boolean bindWechat() {
        return true;

    }

    /**
     * Used for a failed msgId 1059 reply: closes the progress dialog and shows the server message.
     */
    public void onError(String errMsg) {
        mProgressDialog.dismissDialog();
        ToastUtil.showFailToast(DeviceSettingActivity.this, errMsg);
    }

    private boolean isCloudOpen = false;

    /**
     * dev.sdcard 1 with err 0 shows normal status and the SD tip; 1 with a non-zero err shows
     * SD_INIT_ERR filled with the code, e.g. err 5 gives that message with 5, and the row stays
     * clickable so the format prompt can be reached. Any other value disables the row: 3 shows
     * LOADING, anything else shows no card.
     */
    private void initSDState() {
        if (dev.sdcard == 1) {
            if (dev.err == 0) {
                lySDCard.setRightText(R.string.SD_NORMAL);
                lySDCard.setRightTextColor(getResources().getColor(R.color.normal_text));
                sdcardTip.setText(R.string.SD_INFO);
                sdcardTip.setVisibility(View.VISIBLE);
                lySDCard.setEnabled(true);
            } else {
                lySDCard.setRightText(String.format(getString(R.string.SD_INIT_ERR), dev.err));
                lySDCard.setRightTextColor(getResources().getColor(R.color.mycount_not_set));
                sdcardTip.setText(R.string.VIDEO_SD_DESC);
                sdcardTip.setVisibility(View.VISIBLE);
            }
            lySDCard.setEnabled(true);
            lySDCard.setClickable(true);
        } else {
            lySDCard.setRightText(dev.sdcard == 3 ? R.string.LOADING : R.string.SD_NO);
            lySDCard.setRightTextColor(getResources().getColor(R.color.normal_text));
            sdcardTip.setVisibility(View.GONE);
            lySDCard.setEnabled(false);
            lySDCard.setClickable(false);

        }

    }

    @Override
    public void onDpCallback(DP.MHeader mHeader) {
        LogUtils.e("header.source::" + new String(mHeader.source));
        LogUtils.e(mHeader.toString());
        switch (mHeader.mId) {
            case 20225:
                MsgForwardDP msg = MsgPackUtils.unpackNoThrow(mHeader.source, MsgForwardDP.class);
                Log.e("msg.ge", "onDpCallback:" + mHeader.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(mHeader.source));
                // Messages for other devices and messages without a list are skipped.
                if (msg.list != null && mHeader.caller.equals(cid)) {
                    for (DP.DPMsg msgDP : msg.list) {
                        try {
                            String str = new String(msgDP.value, "UTF-8");
                            // Each value is decoded as UTF-8 and everything before the first '{'
                            // is dropped before the JSON parse; values with no '{' are skipped.
                            int start = str.indexOf("{");
                            if (start < 0) {
                                continue;
                            }
                            String value = str.substring(start);
                            LogUtils.e("msg.get::data:" + value);
                            if (msgDP.id == 1022) {
                                SdStatusEnter sdStatusEnter = new Gson().fromJson(value, SdStatusEnter.class);
                                dev.sdcard = sdStatusEnter.getSdstatus();
                                // Any status other than 3 ends the SD poll; status 1 also clears
                                // err so initSDState shows the card as normal.
                                if(sdStatusEnter.getSdstatus()!=3){
                                    mUIHandler.removeMessages(HANDLE_GET_SD_STATUS);
                                }
                                if(sdStatusEnter.getSdstatus()==1){
                                    dev.err=0;
                                }
                                initSDState();
                            }else if(msgDP.id==1034){
                                // Each battery reply replaces batteryEnter and is pushed into the
                                // battery dialog only while it is open.
                                batteryEnter = new Gson().fromJson(value, LuConringBatteryEnter.class);
                                if (batteryInfoDialog != null)
                                        batteryInfoDialog.setBatteryInfo(batteryEnter);
                            }
                            LogUtils.e("msg.get::msg.id:" + msgDP.id + ":msg.version:" + msgDP.version + ":" + new String(msgDP.value, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
            case 20201:
                try {
                    DP.QueryDPRsp queryRsp = MsgPackUtils.unpack(mHeader.source, DP.QueryDPRsp.class);

                    LogUtils.e("respone::" + queryRsp.toString());
                    // wakeup status of a liteos device
                    DP.MapArray values = queryRsp.map.get(0x21c);
                    if (values != null && values.size() > 0) {
                        DP.DPValue dp = values.get(0);

                        // After trimming, the first character is removed before the JSON parse.
                        String str = new String(dp.value, "UTF-8").trim().substring(1);
                        LogUtils.e("dp value::" + str);

                        try {
                            JSONObject valueJson = new JSONObject(str);
                            LogUtils.e("valueJson::" + valueJson);
                            // Status 0 stops both wakeup loops; unless the screen is closing, it
                            // starts the heartbeat and the SD and battery polls.
                            if (valueJson.getInt("status") == 0) {
                                mUIHandler.removeMessages(HANDLE_GET_SLEEP_STATUS);
                                mUIHandler.removeMessages(HANDLE_SEND_WAKEUP_CMD);
                                if (!isBacked) {
                                    LogUtils.e("wakeup succeed, will send heart beat::");
                                    mUIHandler.sendEmptyMessage(HANDLE_SET_LITEOS_HEART);
                                    loadDeviceParam();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }

    }

    @Override
    public void onAppBackgroundStateChanged(boolean isBackground) {
        if (isBackground == false) {
            LogUtils.e("is from background, will wakeup...");
            wakeupDevice();
        } else {
            mUIHandler.removeMessages(HANDLE_GET_SLEEP_STATUS);
            mUIHandler.removeMessages(HANDLE_SEND_WAKEUP_CMD);
            mUIHandler.removeMessages(HANDLE_SET_LITEOS_HEART);
        }
    }

    private void initWechatRecv() {
    }

    private void fpingListener(boolean isSettv) {

    }

    /**
     * Non-null only while the battery dialog is shown; its dismiss listener clears it, and
     * onDpCallback checks it before pushing battery data.
     */
    LuBatteryInfoDialog batteryInfoDialog = null;

    public void addChangeListener() {
    }
}
