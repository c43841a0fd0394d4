/*
 * Shows a device's details for the cid passed in the "CIDINFO" extra and keeps the rows current
 * from two message paths. Base-class msgpack messages 1067 and 20000 fill the network, model,
 * version, MAC and ICCID rows. DPManager callbacks with mId 20225 carry JSON data points for
 * volume, WiFi signal and SD-card space. Requests go out through get20224DP and set20224DP, and
 * both need dev to be non-null. In the lifecycle, init looks up dev and registers the DP callback,
 * and onStart registers the device session and sends the info requests; onStop and onDestroy undo
 * these.
 */
package com.prinono.conring.activity.device.setting;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;

import com.cylan.publicApi.JniPlay;
import com.google.gson.Gson;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.device.properties.PropertiesLoader;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.MsgForwardData;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgStatusSdcardToClient;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dp.bean.LuWiFiSignalEnter;
import com.prinono.conring.dp.bean.SdStatusEnter;
import com.prinono.conring.dp.bean.VolumeEnter;
import com.prinono.conring.engine.RequestMessage;
import com.prinono.conring.util.IccidUtil;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.util.edit.OnLongClickCopeUtil;

import java.io.UnsupportedEncodingException;

/**
 * Implements DPCallback so DPManager can deliver data-point replies; the registration lasts from
 * init to onDestroy.
 */
public class DeviceStateActivity extends BaseSessionActivity implements DPManager.DPCallback {


    @BindView(R.id.tb_title)
    TitleBar tb_title;

    // 存储设备信息
    protected MsgCidData dev;

    @BindView(R.id.item_info_name)
    YscocoItemRelativiLayout ilName;

    @BindView(R.id.item_info_model)
    YscocoItemRelativiLayout ilModel;

    @BindView(R.id.item_info_sn)
    YscocoItemRelativiLayout ilSn;

    @BindView(R.id.item_info_mac)
    YscocoItemRelativiLayout ilMac;

    @BindView(R.id.item_info_sys_version)
    YscocoItemRelativiLayout ilSysVersion;

    @BindView(R.id.item_info_version)
    YscocoItemRelativiLayout ilVersion;

    @BindView(R.id.item_info_wifi)
    YscocoItemRelativiLayout ilWifi;

    @BindView(R.id.item_info_mobile)
    YscocoItemRelativiLayout ilMobile;

    @BindView(R.id.item_info_wired)
    YscocoItemRelativiLayout ilWired;

    @BindView(R.id.item_info_sdcard)
    YscocoItemRelativiLayout ilSdcard;

    @BindView(R.id.item_info_firmware_upgrade)
    YscocoItemRelativiLayout ilFirmwareUpgrade;

    /**
     * Volume slider. Its value goes out only when the user lets go, and a 1016 reply moves it
     * without sending anything back.
     */
    @BindView(R.id.pb_volumw)
    SeekBar pb_volumw;

    /**
     * Row for the WiFi signal percentage, shown only for devices whose os has the LITEOS_DEVICE
     * property.
     */
    @BindView(R.id.ly_wifi_signal)
    YscocoItemRelativiLayout ly_wifi_signal;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void init() {

        // A null or unknown cid leaves dev null, which init, onStart and onStop each check before
        // using it.
        String cid = getIntent().getStringExtra("CIDINFO");
        dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        tb_title.setTitle(R.string.EQUIPMENT_INFO);
        copeClickUtils();
        pb_volumw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                // Writing on release gives one DP 1015 write per drag, carrying the final progress
                // as VolumeEnter JSON, instead of one write per step.
                set20224DP(1015,new Gson().toJson(new VolumeEnter(seekBar.getProgress())));
                //修改设备音量值

            }
        });

        // Registered before the null check so the removal in onDestroy always has a matching add,
        // even when dev is missing.
        DPManager.get().addDpCallback(this);

        // A missing device is handled in onStart.
        if (dev == null) {
            return;
        }

        // Asks for DP 1016; onDpCallback turns its reply into the slider position.
        get20224DP(1016);

        // LiteOS devices get the signal row and a 1026 request; other devices hide the row and
        // never ask for it.
        boolean isLiteOS = PropertiesLoader.getInstance().hasProperty(dev.os, "LITEOS_DEVICE");
        ly_wifi_signal.setVisibility(isLiteOS ? View.VISIBLE : View.GONE);

        if (isLiteOS) {
            get20224DP(1026);
        }

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        DPManager.get().removeDpCallback(this);
    }

    private void copeClickUtils() {
        ilMac.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                OnLongClickCopeUtil.longClickCopeUtil(DeviceStateActivity.this, ilMac.getRightNoIconText());
                ToastTool.showNormalShort(DeviceStateActivity.this, R.string.cope_success);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        ilSn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                OnLongClickCopeUtil.longClickCopeUtil(DeviceStateActivity.this, ilSn.getRightNoIconText());
                ToastTool.showNormalShort(DeviceStateActivity.this, R.string.cope_success);
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 设备信息为空，直接返回
        if (dev == null) {
            // Hands over to the base class's unbound-device handling with an empty cid, since
            // there is no device to name.
            onDevUnbinded("", false);
            return;
        }
        // Registered on every start and undone in onStop, so the session follows the screen's
        // visible lifetime.
        registerDev(dev.cid);
        initView();
        initValue();
        // The info request and the DP 1023 request are sent only while logged in.
        if (MyApp.getIsLogin()) {
            byte[] bytes = RequestMessage.getDeviceInfo(this.dev.cid).toBytes();
            JniPlay.SendBytes(bytes);
            get20224DP(1023);
        }

    }

    @Override protected void onStop() {
        super.onStop();
        if (dev == null) {
            return;
        }
        unregistDev(dev.cid);
    }

    private void initView() {
        // With FLOW_RECHARGE the MAC row is reused for the ICCID cached in preferences; a later
        // 20000 message can overwrite it.
        if (PropertiesLoader.getInstance().hasProperty(dev.os, "FLOW_RECHARGE")) {
            ilMac.setLeftText(R.string.iccid_text);
            String iccId = PreferenceUtil.getICCID(this, dev.cid);
            ilMac.setRightText(IccidUtil.getIccid(iccId));
        } else {
            ilMac.setVisibility(View.GONE);
        }
        // The mobile row is hidden for every device, though update() still writes to it.
        ilMobile.setVisibility(View.GONE);
        if (!DeviceParamUtil.hasSDCard(dev.os)) {
            ilSdcard.setVisibility(View.GONE);
        }
        ilFirmwareUpgrade.setVisibility(DeviceParamUtil.showFirmwareUpgrade(dev.os, dev.share_account) ? View.VISIBLE : View.GONE);

        // 是否显示固件升级入口
        boolean showFwUpgrade = DeviceParamUtil.showFirmwareUpgrade(dev.os, dev.share_account);
        ilFirmwareUpgrade.setVisibility(showFwUpgrade ? View.VISIBLE : View.GONE);
        ilFirmwareUpgrade.setVisibility(showFwUpgrade ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the name, cid and version from the cached dev record; update() replaces the version
     * when a status arrives.
     */
    private void initValue() {
        ilName.setRightText(dev.getFinalAlias());
        ilSn.setRightText(dev.cid);
        ilVersion.setRightText(dev.version);
    }

    /**
     * Applies a status message to the rows and copies net, netName and err into dev. The row for
     * the active link shows its name and the others show OFF. For net 10 the mobile row keeps its
     * old text, and for net 3 the wired row does. An exception is logged and ends the update, so
     * rows after the failing step keep their old values.
     */
    void update(final MsgStatusSdcardToClient msg) {
        try {
            ilModel.setRightText(msg.model);
            // 刷新网络状态
            int net = msg.net;
            String netName = msg.name;
            dev.net = net;
            dev.netName = netName;
            if (net == 3) { // 4g
                ilMobile.setRightText(netName);
                ilWifi.setRightText(R.string.OFF);
            } else if (net == 1) { // wifi
                ilWifi.setRightText(netName);
                ilMobile.setRightText(R.string.OFF);
                ilWired.setRightText(R.string.OFF);
            } else if (net == 10) {//有线连接
                ilWired.setRightText(R.string.WIRED_MODE_CONNECTED);
                ilWifi.setRightText(R.string.OFF);
            } else { // unknown
                ilWifi.setRightText(R.string.OFF);
                ilWired.setRightText(R.string.OFF);
                ilMobile.setRightText(R.string.OFF);
            }
            // The MAC is written only when the os reports one, and it is written even if initView
            // hid the row.
            if (DeviceParamUtil.hasMac(dev.os)) {
                ilMac.setRightText(msg.mac);
            }
            dev.err = msg.err;
            ilSysVersion.setRightText(msg.sys_version);
            ilVersion.setRightText(msg.version);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            e.printStackTrace();

        }
    }


    @Override
    public void handleMsgpackMsg(int businessId, MsgHeader header) {
        super.handleMsgpackMsg(businessId, header);

        // The casts assume that msgId 1067 carries a MsgStatusSdcardToClient and 20000 a
        // MsgForwardData.
        switch (header.msgId) {
            case 1067:
                update((MsgStatusSdcardToClient) header);
                break;
            case 20000:
                MsgForwardData msgForwardData = (MsgForwardData) header;
                LogUtils.e("msgForwardData::" + msgForwardData.toString());
                if (msgForwardData != null) {
                    if (msgForwardData.cids.length >= 1) {
                        // Only data for this screen's device is used; its bytes become the ICCID
                        // text in the MAC row.
                        if (msgForwardData.cids[0].equals(dev.cid)) {
                            ilMac.setRightText(IccidUtil.getIccid(new String(msgForwardData.data)));
                        }
                    }
                }
                break;
        }
    }


    /**
     * 获取透传监听
     *
     * @param pdId
     */
    public void get20224DP(int pdId) {
        // Sends a read request for one DP id of this device; the answer comes back through
        // onDpCallback.
        DPManager.get().forwordDPByGet(dev.cid, new int[]{pdId});
    }

    /**
     * 设置透传数据
     *
     * @param DPid
     * @param json
     */
    public void set20224DP(int DPid, String json) {
        // The current time is sent as the DP version, and the JSON is encoded with the platform
        // default charset.
        DP.DPMsg obj = new DP.DPMsg(DPid, System.currentTimeMillis(), json.getBytes());
        byte action = MsgForwardDP.getAction(0, 1, 2);
        DPManager.get().forwordDP(dev.cid, action, obj);
    }

    @Override public void onDpCallback(DP.MHeader header) {

        LogUtils.e("header.source::" + new String(header.source));
        LogUtils.e(header.toString());

        // Only mId 20225 messages are parsed; all other messages are only logged.
        if (header.mId == 20225) {
            Log.e("msg.ge", "onDpCallback:" + header.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(header.source));
            MsgForwardDP msg = MsgPackUtils.unpackNoThrow(header.source, MsgForwardDP.class);

            if (msg.list != null) {
                for (DP.DPMsg m : msg.list) {
                    try {
                        // Entries without a '{' are skipped, including their log line, so the
                        // indexOf calls below never get -1.
                        if (!new String(m.value, "UTF-8").contains("{")) continue;
                        if (m.id == 1016) {
                            String data = new String(m.value, "UTF-8");
                            // Any prefix before the first brace is dropped, so "ab{...}" becomes
                            // "{...}".
                            data = data.substring(data.indexOf("{"));//截取JSON部分
                            LogUtils.e("msg.get::data:" + data);
                            VolumeEnter volumeEnter = new Gson().fromJson(data, VolumeEnter.class);
                            pb_volumw.setProgress(volumeEnter.getVolume());
                        }else if (m.id == 1026) {//获取WIFI信号强度
                            String data = new String(m.value, "UTF-8");
                            data = data.substring(data.indexOf("{"));//截取JSON部分
                            LogUtils.e("msg.get::data:" + data);
                            LuWiFiSignalEnter wiFiSignal = new Gson().fromJson(data, LuWiFiSignalEnter.class);
                            ly_wifi_signal.setRightText(wiFiSignal.getSignal() + "%");

                        }
                        if (m.id == 1022) {
                            String data = new String(m.value, "UTF-8");
                            data = data.substring(data.indexOf("{"));//截取JSON部分
                            LogUtils.e("msg.get::data:" + data);
                            SdStatusEnter enter = new Gson().fromJson(data, SdStatusEnter.class);
                            long sdTotal = enter.getTotal();//总容量
                            long sdUsed = (enter.getTotal() - enter.getFree());//已用容量
                            // The card status from the reply is kept in dev.sdcard.
                            dev.sdcard = enter.getSdstatus();
                            float total = sdTotal;
                            // Free percentage, cut down to a whole number: total 32000 and free
                            // 8000 give used 24000 and (32000 - 24000) * 100 / 32000 = 25, shown
                            // as 25%.
                            final int remain_space = (int) ((total - sdUsed) * 100.0F / total);//剩余空间
                            ilSdcard.setRightText(getString(R.string.REMAIN_SPACE, remain_space + "%"));
                        }
                        LogUtils.e("msg.get::msg.id:" + m.id + ":msg.version:" + m.version + ":" + new String(m.value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


}
