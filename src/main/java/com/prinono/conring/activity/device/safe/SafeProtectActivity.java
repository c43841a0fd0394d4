/*
 * Drives the security settings screen for one camera: it reads the device record passed in the
 * launching intent, shows or hides each row by the device's os capabilities, then fills the rows
 * from several sources. Boolean and integer switches come from a batched datapoint query through
 * DPManager. The arming schedule and sensitivity come from a config request whose reply arrives in
 * handleMsgpackMsg and is turned into alarmInfo by onSuc. Motion-tracking sensitivity and speed
 * arrive as JSON through the forwarded-datapoint callback onDpCallback. User changes go back as
 * single datapoint writes, as a full config message built by submitSet from alarmInfo, or as
 * forwarded JSON datapoints, and init sets the capability flags and label lists before sending any
 * request.
 */
package com.prinono.conring.activity.device.safe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylan.publicApi.JniPlay;
import com.google.gson.Gson;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.contants.ClientConstants;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.entity.AlarmInfo;
import com.telberix.agreement.entity.DetectionArea;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.base.RspMsgHeader;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgDeviceConfig;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.request.MsgCidGetReq;
import com.telberix.agreement.msgpack.request.MsgCidSetReq;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.rxUtils.RxBus;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.SingleSelectActivity;
import com.prinono.conring.activity.TwoLineSelectActivity;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dp.bean.MotionTrackSensitivity;
import com.prinono.conring.dp.bean.MotionTrackSpeed;
import com.prinono.conring.oss.OssJumper;
import com.prinono.conring.util.AlarmUtil;
import com.prinono.conring.widget.wheel.WheelView;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.item.YscocoItemTwoRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 安防设置
 */
public class SafeProtectActivity extends BaseSessionActivity implements DPManager.DPCallback {

    /**
     * Request codes passed to startActivityForResult; onActivityResult routes on them, so each
     * must stay distinct from every other code in this class, including SET_ALARM_INTERVAL and the
     * two motion-track codes below.
     */
    public static final int TO_SET_TIME = 1;
    public static final int SET_ALARM_INTERVAL = 1011;
    public static final int TO_SET_VOICE = 2;
    public static final int TO_SET_SENS = 3;

    public static final int TO_SET_AI_RECOGNITION = 4;
    public static final int TO_SET_AREA = 5;
    public static final int TO_SET_CALL_REMINDER = 6;
    public static final int TO_SET_TRACK_RESET = 7;
    public static final int TO_SET_DECIBEL_SENSITIVITY = 8;

    /**
     * Request codes for the motion-tracking sensitivity and speed pickers; their results are
     * written as JSON forwarded datapoints rather than plain datapoints.
     */
    public static final int motion_track_sensitivity = 1012;
    public static final int motion_track_speed = 1013;

    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.item_ai)
    YscocoItemTwoRelativiLayout aiItem;
    @BindView(R.id.iv_person_detect)
    ImageView mIvPersonDetect;
    @BindView(R.id.iv_face_capture)
    ImageView mIvFaceCapture;
    @BindView(R.id.item_person_detect)
    YscocoItemTwoRelativiLayout mPersonDetect;
    @BindView(R.id.face_capture)
    YscocoItemTwoRelativiLayout mFaceCapture;
    @BindView(R.id.motion_track)
    YscocoItemTwoRelativiLayout motionTrack;
    @BindView(R.id.iv_motion_track)
    ImageView mIvMotionTrack;
    @BindView(R.id.motion_track_reset)
    YscocoItemRelativiLayout mMotionTrackReset;
    @BindView(R.id.item_car_detect)
    YscocoItemRelativiLayout mCarDetect;
    @BindView(R.id.iv_car_detect)
    ImageView mIvCarDetect;
    @BindView(R.id.iv_cry_detect)
    ImageView iv_cry_detect;
    @BindView(R.id.cry_detect)
    YscocoItemTwoRelativiLayout mCryDetect;

    @BindView(R.id.decibel_detect)
    YscocoItemTwoRelativiLayout mDecibelDetect;
    @BindView(R.id.iv_decibel_detect)
    ImageView iv_decibel_detect;

    @BindView(R.id.iv_device_light)
    ImageView iv_device_light; //夜视开关

    @BindView(R.id.item_interval)
    YscocoItemRelativiLayout intervalItem;
    @BindView(R.id.item_sounds)
    YscocoItemRelativiLayout soundsItem;
    @BindView(R.id.item_alarm)
    YscocoItemRelativiLayout alarmItem;
    @BindView(R.id.item_area)
    YscocoItemTwoRelativiLayout areaItem;
    @BindView(R.id.item_alarm_time)
    YscocoItemTwoRelativiLayout alarmTimeItem;
    @BindView(R.id.register_face_alarm)
    YscocoItemTwoRelativiLayout registerFaceAlarm;
    @BindView(R.id.unregister_face_alarm)
    YscocoItemTwoRelativiLayout unRegisterFaceAlarm;
    @BindView(R.id.iv_register_face_alarm)
    ImageView mIvRegisterFaceAlarm;
    @BindView(R.id.iv_unregister_face_alarm)
    ImageView mIvUnRegisterFaceAlarm;

    @BindView(R.id.item_motion_track_sensitivity)
    YscocoItemRelativiLayout item_motion_track_sensitivity; //移动侦测灵敏度
    @BindView(R.id.item_motion_track_speed)
    YscocoItemRelativiLayout item_motion_track_speed; //移动帧速
    @BindView(R.id.face_alarm)
    YscocoItemRelativiLayout faceAlarmItem;
    @BindView(R.id.decibel_sensitivity)
    YscocoItemRelativiLayout mDecibelSensitivity;//声音灵敏度.

    @BindView(R.id.iv_face_alarm)
    ImageView mIvFaceAlarmItem;

    @BindView(R.id.call_reminder)
    YscocoItemRelativiLayout mCallReminder;
    /**
     * Holds the rows that are shown only while arming is on, or while the device mode or os forces
     * them visible.
     */
    @BindView(R.id.ll_items)
    LinearLayout itemsLayout;

    /**
     * Shown only while the face alarm datapoint 531 is on, both after the query reply and after
     * the face alarm dialogs.
     */
    @BindView(R.id.sub_face_alarm)
    View subFaceAlarmLayout;
    @BindView(R.id.item_sensitivity)
    YscocoItemRelativiLayout sensitivityItem;
    /**
     * Main arming switch image; its selected state is the arming flag that submitSet reads and
     * sends.
     */
    @BindView(R.id.iv_item_alarm)
    ImageView ivAlarmItem;
    /**
     * Labels for the call reminder row; each position corresponds to one character of the binary
     * form of the stored reminder index in setCallReminderText.
     */
    private String[] valueOfCallReminder;
    /**
     * Sensitivity labels indexed directly by alarmInfo.sensitivity in onSuc and onActivityResult,
     * so the device value must lie within this array.
     */
    private String[] valueOfSensitivitys;
    private ArrayList<String> valueOfVoices;
    private String[] valueOfWeeks;
    /**
     * Camera id copied from info in init; the single-datapoint writers, querySingleDp and the
     * forwarded-datapoint calls use it instead of info.cid.
     */
    private String cid;
    /**
     * Cache key for this camera's MsgDeviceConfig, assigned inside init; handleMsgpackMsg saves
     * config replies under it and cameraFaceEnable reads it back, so it must be set before either
     * runs.
     */
    private String key;
    private Dialog intervalDialog;
    /**
     * Device record from the launching intent; replaced by an empty instance when absent so init
     * can finish without null checks.
     */
    private MsgCidData info;
    private Context ctx;
    /**
     * Starts as an empty AlarmInfo so pickers opened before the config reply still receive an
     * object; onSuc replaces it wholesale.
     */
    private AlarmInfo alarmInfo = new AlarmInfo();
    private WheelView timesView;
    private boolean isCloudOpen = false;//云服务是否开启
    private boolean deviceLightAlarm = false;//夜视开关 本地状态
    /**
     * Interval choices; a value's position in this list is the picker index, and getIndex and
     * setDpData(int) convert between the two.
     */
    private ArrayList<Integer> timeList;
    private WheelView unitView;
    /**
     * Detection area decoded from datapoint 519 by loadArea.
     */
    DetectionArea dArea;
    boolean showAi = false;

    private boolean hasHumanoidDetection; // 人形检测
    private boolean hasDecibelDectect;// 声音检测灵敏度
    private boolean hasMotionTrack; // 移动追踪 / 移动侦测
    private boolean hasCryDetect;// 哭声检测灵敏度
    private boolean hasFaceCapture; // 人脸捕获
    private boolean hasCarDetection; // 车辆检测
    /**
     * Five alarm sound labels; the value of datapoint 524 is used directly as an index into this
     * list.
     */
    private ArrayList<String> alarmSoundList;
    private int alarmSound = 0;
    /**
     * Last interval read from or written to datapoint 514; 0 means not yet read and is displayed
     * as 30.
     */
    private int alarmInterValue;//抓取间隔
    /**
     * These keep the last 1-based values of datapoints 560 and 561 as read by setIntMsg or written
     * from a picker; -1 after a read means the device returned nothing, and the pickers open at
     * this value minus one.
     */
    private int preDecibelSensitive = 0;
    private int preMotionTrackReset = 0;

    private int motionTrackSensitivity = 0; // 灵敏度. 获取设备数据后要立即赋值.防止默认值被设置为0，0为第一个选项.
    private int motionTrackSpeed = 0;
    /**
     * Object types for AI recognition as read from datapoint 515 or returned by the AI picker.
     */
    private int[] objectDetect; // AI识别
    /**
     * Shared by the arming-off confirmation and the face alarm confirmation; each caller resets
     * its button texts before showing it.
     */
    private NotifyDialog mWarnEnableDialog;

    @Override
    protected void init() {
        ctx = this;
        tb_title.setTitle(R.string.SECURE);
        info = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        isCloudOpen = getIntent().getBooleanExtra("cloudState", false);
        // When no device record was passed the activity finishes, but an empty record is installed
        // first so the rest of init can still read its fields.
        if (null == info) {
            info = new MsgCidData();
            finish();
        }
        cid = info.cid;
        MtaManager.trackCustomEvent(this, "Safety_clicked", "osType", "" + info.os);
        // setLayout fills the capability flags that getQueryTypes reads, and setData loads the
        // label arrays that onSuc and the reply handlers index into, so both must run before any
        // request is sent.
        setLayout();
        setData();
        getSafeProtectDP(info.cid);
        // Assigns key as a side effect of this call; the config caching in handleMsgpackMsg and
        // the cache read in cameraFaceEnable depend on it.
        MsgDeviceConfig data = (MsgDeviceConfig) CacheUtil.readObject(key = CacheUtil.getMSG_VIDEO_CONFIG_KEY(info.cid));
        // Sends the config request whose reply fills alarmInfo through handleMsgpackMsg and onSuc.
        getWarmConfig();
        setCheckedChangedListener();
        // The light switch and the alarm sound are read individually; their replies set the light
        // image and the sound row in querySingleDp.
        querySingleDp(576);
        querySingleDp(524);

        // Registered here and removed in onDestroy; the forwarded replies for the two requests
        // below come back through onDpCallback.
        DPManager.get().addDpCallback(this);
        get20224DP(1018); // 灵敏度
        get20224DP(1020); // 帧速率
    }

    /**
     * Resets three switches to off and hides the tracking sub-rows through setTrack, then loads
     * the label lists; each null check lets a second call reuse what is already loaded.
     */
    private void setData() {
        mIvPersonDetect.setSelected(false);
        mIvCarDetect.setSelected(false);
        mIvMotionTrack.setSelected(false);

        setTrack();
        if (null == valueOfSensitivitys)
            valueOfSensitivitys = getResources().getStringArray(R.array.show_sensitive);
        if (null == valueOfVoices) {
            valueOfVoices = new ArrayList<>();
            valueOfVoices.addAll(Arrays.asList(getResources().getStringArray(R.array.device_set_voice_name)));
        }
        if (null == valueOfWeeks)
            valueOfWeeks = getResources().getStringArray(R.array.show_weeks);
        if (null == timeList) {
            timeList = new ArrayList<>();
            timeList.add(30);
            timeList.add(60);
            timeList.add(120);
            timeList.add(240);
        }
        if (null == alarmSoundList) {
            alarmSoundList = new ArrayList<>();
            alarmSoundList.add(getString(R.string.alarm_soundl_1));
            alarmSoundList.add(getString(R.string.alarm_soundl_2));
            alarmSoundList.add(getString(R.string.alarm_soundl_3));
            alarmSoundList.add(getString(R.string.alarm_soundl_4));
            alarmSoundList.add(getString(R.string.alarm_soundl_5));
        }
        // The call reminder text comes only from local preferences, not from the device, and only
        // for devices with the face recognition switch.
        if (DeviceParamUtil.hasFaceRecognitionSwitch(info.os)) {
            if (null == valueOfCallReminder)
                valueOfCallReminder = getResources().getStringArray(R.array.call_reminder);
            setCallReminderText(PreferenceUtil.getCallReminder(info.cid), mCallReminder, valueOfCallReminder);
        }
    }

    /**
     * Renders a bit-mask index as a joined label list: -1 clears the text, otherwise each position
     * i whose character in StringUtils.decimalToBinary(index, length) is not '0' adds
     * callReminder[i]. For example, if that string is "101" for three labels, the text is labels 0
     * and 2 joined by "、". The trailing separator is removed before display, and a mask with no
     * set position shows an empty text.
     */
    private void setCallReminderText(int index, YscocoItemRelativiLayout llCallReminder, String[] callReminder) {
        if (index == -1) {
            llCallReminder.setRightText("");
        } else {
            StringBuffer buffer = new StringBuffer();
            Log.i("SafePortectActivity", "DHG SafePortectActivity  binary index is:" + StringUtils.decimalToBinary(index, callReminder.length));
            for (int i = 0; i < callReminder.length; i++) {
                if (StringUtils.decimalToBinary(index, callReminder.length).charAt(i) == '0') {
                } else {
                    buffer.append(callReminder[i]).append("、");
                }
            }

            if (buffer.lastIndexOf("、") != -1) {
                llCallReminder.setRightText(buffer.deleteCharAt(buffer.lastIndexOf("、")).toString().trim());
            } else {
                llCallReminder.setRightText(buffer.toString().trim());
            }
        }
    }

    /**
     * Same rendering as the overload above, for the two-line item type.
     */
    private void setCallReminderText(int index, YscocoItemTwoRelativiLayout llCallReminder, String[] callReminder) {
        if (index == -1) {
            llCallReminder.setRightText("");
        } else {
            StringBuffer buffer = new StringBuffer();
            Log.i("SafePortectActivity", "DHG SafePortectActivity  binary index is:" + StringUtils.decimalToBinary(index, callReminder.length));
            for (int i = 0; i < callReminder.length; i++) {
                if (StringUtils.decimalToBinary(index, callReminder.length).charAt(i) == '0') {
                } else {
                    buffer.append(callReminder[i]).append("、");
                }
            }

            if (buffer.lastIndexOf("、") != -1) {
                llCallReminder.setRightText(buffer.deleteCharAt(buffer.lastIndexOf("、")).toString().trim());
            } else {
                llCallReminder.setRightText(buffer.toString().trim());
            }
        }
    }

    /**
     * Decides each row's visibility from the device os capabilities and stores the flags that
     * getQueryTypes and the query reply use to pick datapoints. The area row also triggers
     * loadArea to read the saved detection area. The motion track capability is stored in
     * hasMotionTrack, and the same check is repeated for the track and reset rows.
     */
    private void setLayout() {
        hasMotionTrack = DeviceParamUtil.hasMotionTrackDetection(info.os);
        hasCryDetect = DeviceParamUtil.hasCryDetection(info.os);
        hasDecibelDectect = DeviceParamUtil.hasDecielDetection(info.os);
        hasFaceCapture = DeviceParamUtil.hasFaceCapture(info.os);

        mFaceCapture.setVisibility(hasFaceCapture ? View.VISIBLE : View.GONE);
        mCryDetect.setVisibility(hasCryDetect ? View.VISIBLE : View.GONE);
        mDecibelDetect.setVisibility(hasDecibelDectect ? View.VISIBLE : View.GONE);


        intervalItem.setVisibility(DeviceParamUtil.hasAlarmInterval(info.os) ? View.VISIBLE : View.GONE);
        soundsItem.setVisibility(DeviceParamUtil.hasVoice(info.os) ? View.VISIBLE : View.GONE);
        alarmItem.setVisibility(DeviceParamUtil.hasMotionRecongnitionSwitch(info.os) ? View.VISIBLE : View.GONE);
        motionTrack.setVisibility(DeviceParamUtil.hasMotionTrackDetection(info.os) ? View.VISIBLE : View.GONE);
        mMotionTrackReset.setVisibility(DeviceParamUtil.hasMotionTrackDetection(info.os) ? View.VISIBLE : View.GONE);
        if (DeviceParamUtil.hasAreaDetection(info.os)) {
            areaItem.setVisibility(View.VISIBLE);
            if (PreferenceUtil.getKeyFirstArea(ctx)) {
                areaItem.showRedDot(true);
            }
            loadArea();
        }
        if (DeviceParamUtil.hasFaceRecognitionSwitch(info.os)) {
            faceAlarmItem.setVisibility(View.VISIBLE);
            subFaceAlarmLayout.setVisibility(View.VISIBLE);
        } else {
            faceAlarmItem.setVisibility(View.GONE);
            subFaceAlarmLayout.setVisibility(View.GONE);
        }
        alarmTimeItem.setVisibility(DeviceParamUtil.hasAlarmPeriod(info.os) ? View.VISIBLE : View.GONE);

        // decideAIStrategy only shows the AI row; initAreaLayout and onSuc can hide it again when
        // arming is off.
        decideAIStrategy();
        hasHumanoidDetection = DeviceParamUtil.hasHumanoidDetection(info.os);
        mPersonDetect.setVisibility(hasHumanoidDetection ? View.VISIBLE : View.GONE);
        hasCarDetection = DeviceParamUtil.hasVehicleRecognition(info.os);
        mCarDetect.setVisibility(hasCarDetection ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Writes the person detection switch to datapoint 543; a success toast appears when the
     * DPManager observable emits a reply. A packing IOException is only logged, so the image keeps
     * the state the caller set.
     */
    private void submitPersonDetect(boolean enabled) {
        try {
            addDisposable(DPManager.get().getTargetObservable(DPManager.get().setSingleDP(info.cid, 543L, MsgPackUtils.pack(enabled))).subscribe(header -> {
                ToastUtil.showSuccessToast(ctx, getString(R.string.PWD_OK_2));
            }));
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("submitPersonDetect error:" + e.getMessage());
        }
    }

    /**
     * Generic single-datapoint writer used by most switches and by the reset and sensitivity
     * pickers; the value goes through MsgPackUtils.pack, so booleans and ints both work.
     */
    private void submitCheckState(long dp_id, Object value) {
        try {
            addDisposable(DPManager.get().getTargetObservable(DPManager.get().setSingleDP(info.cid, dp_id, MsgPackUtils.pack(value))).subscribe(header -> {
                ToastUtil.showSuccessToast(ctx, getString(R.string.PWD_OK_2));
            }));
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("submitPersonDetect error:" + e.getMessage());
        }
    }


    /**
     * Applies a person detection change: records that the feature has been seen, logs an analytics
     * event, sends the write and selects the image at once without waiting for the reply. The
     * image is disabled for 2000 ms so rapid taps cannot send overlapping writes.
     */
    private void setPersonCheckState(ImageView ivCheck, boolean isCheck) {
        PreferenceUtil.setHasShowPersonDetect(true);
        MtaManager.trackCustomEvent(SafeProtectActivity.this, "personDetectClicked", "os:" + info.os, isCheck ? "on" : "off");
        LogUtils.e("onCheckedChanged: " + isCheck);
        ivCheck.setEnabled(false);
        ivCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivCheck.setEnabled(true);
            }
        }, 2000);
        submitPersonDetect(isCheck);
        ivCheck.setSelected(isCheck);
    }

    /**
     * Same pattern as setPersonCheckState for datapoint 547, without the preference and analytics
     * steps; callers refresh the tracking sub-rows with setTrack afterwards.
     */
    private void setMotionTrackCheckState(ImageView ivCheck, boolean isCheck) {
        LogUtils.e("onCheckedChanged: " + isCheck);
        ivCheck.setEnabled(false);
        ivCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivCheck.setEnabled(true);
            }
        }, 2000);
        submitCheckState(547L, isCheck);
        ivCheck.setSelected(isCheck);
    }

    /**
     * Generic debounce-and-write for a switch image: disables it for 2000 ms, writes isCheck to dp
     * and selects the image to match.
     */
    private void setCheckState(ImageView ivCheck, boolean isCheck, long dp) {
        LogUtils.e("onCheckedChanged: " + isCheck);
        ivCheck.setEnabled(false);
        ivCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivCheck.setEnabled(true);
            }
        }, 2000);
        submitCheckState(dp, isCheck);
        ivCheck.setSelected(isCheck);
    }

    /**
     * Shows the AI row with a placeholder text; getSafeProtectDP replaces the text once datapoint
     * 515 is read.
     */
    private void decideAIStrategy() {
        if (DeviceParamUtil.hasAI(info.os)) {
            aiItem.setVisibility(View.VISIBLE);

            aiItem.showRedDot(PreferenceUtil.getKeyFirstAI(this));
            aiItem.setRightText(R.string.NO_SET);
        }
    }

    /**
     * 获取查询的dpid集合
     */
    private long[] getQueryTypes() {
        // Nine datapoints are always queried; the optional ones follow the capability flags from
        // setLayout, so a device with every flag set asks for fourteen. The list is copied into a
        // primitive array because queryMultDPByVersion takes long[].
        List<Long> dpids = new ArrayList<>();
        dpids.add(514L);
        dpids.add(515L);
        dpids.add(531L);
        dpids.add(543L);
        dpids.add(547L);
        dpids.add(548L);
        dpids.add(666L);
        dpids.add(569L);
        dpids.add(570L);
        if (hasDecibelDectect) {
            dpids.add(559L);
            dpids.add(560L);
        }
        if (hasFaceCapture)
            dpids.add(562L);
        if (hasMotionTrack)
            dpids.add(561L);
        if (hasCryDetect)
            dpids.add(557L);

        long[] dps = new long[dpids.size()];
        for (int i = 0; i < dpids.size(); i++) {
            dps[i] = dpids.get(i);
        }
        return dps;
    }


    /**
     * 获取所有设置项目状态
     */
    private void getSafeProtectDP(String cid) {
        // One batched query reads all switches; the reply handler updates only the rows whose
        // datapoints the device returned.
        long[] dpids = getQueryTypes();

        addDisposable(DPManager.get().getTargetObservable(DPManager.get().queryMultDPByVersion(cid, dpids, 0)).subscribe(new Consumer<DP.MHeader>() {
            @Override
            public void accept(DP.MHeader header) throws Exception {
                DP.QueryDPRsp mRsp = MsgPackUtils.unpack(header.source, DP.QueryDPRsp.class);
                // An empty map leaves every row at the state set by setData and setLayout.
                if (mRsp.map == null || mRsp.map.size() == 0) return;
                DP.MapArray mapArray = mRsp.map.get(515);
                if (mapArray != null && mapArray.size() != 0) {
                    DP.DPValue dpValue = mapArray.get(0);
                    objectDetect = MsgPackUtils.unpack(dpValue.value, int[].class);
                }
                //识别的类型
                String aiText = StringUtils.getAIText(objectDetect);
                aiItem.setRightText(TextUtils.isEmpty(aiText) ? getString(R.string.NO_SET) : aiText);

                // The interval keeps its previous value when 514 is absent; a value of 0 is shown
                // as 30 further down.
                mapArray = mRsp.map.get(514);
                if (mapArray != null && mapArray.size() != 0) {
                    DP.DPValue dpValue = mapArray.get(0);
                    alarmInterValue = MsgPackUtils.unpackInt(dpValue.value);
                }

                // For devices with the face recognition switch, datapoint 531 drives both the face
                // alarm image and the main arming switch, unless the device's mode forces the
                // state.
                if (DeviceParamUtil.hasFaceRecognitionSwitch(info.os)) {
                    DP.MapArray mapArray2 = mRsp.map.get(531);
                    setBooleanMsgSwitch(mRsp, 531, mIvFaceAlarmItem);

                    // Modes 1 and 2 lock the arming switch: mode 1 hides the item list and clears
                    // the switch, mode 2 shows the list; only otherwise is the stored 531 value
                    // used.
                    if (JFGDevices.getInstance().isSomeoneMode(info.cid, 1)) {//离家模式，关闭
                        alarmItem.setEnabled(false);
                        itemsLayout.setVisibility(View.GONE);
                        areaItem.setVisibility(View.GONE);
                        ivAlarmItem.setSelected(false);
                    } else if (JFGDevices.getInstance().isSomeoneMode(info.cid, 2)) {//关注模式，开启
                        alarmItem.setEnabled(false);
                        itemsLayout.setVisibility(View.VISIBLE);
                        areaItem.setVisibility(View.GONE);
                    } else if (mapArray2 != null && mapArray2.size() != 0) {
                        boolean value = MsgPackUtils.unpackBoolean(mapArray2.get(0).value);
                        ivAlarmItem.setSelected(value);
                        // initAreaLayout also calls submitSet, so this branch sends a config
                        // message built from whatever alarmInfo holds at this moment.
                        initAreaLayout(value);
                    } else {
                        ivAlarmItem.setSelected(false);
                        initAreaLayout(false);
                    }
                    setBooleanMsgSwitch(mRsp, 569, mIvRegisterFaceAlarm);
                    setBooleanMsgSwitch(mRsp, 570, mIvUnRegisterFaceAlarm);
                }

                //人形检测
                if (DeviceParamUtil.hasHumanoidDetection(info.os)) {
                    setBooleanMsgSwitch(mRsp, 543, mIvPersonDetect);
                }
                if (hasMotionTrack) {
                    setBooleanMsgSwitch(mRsp, 547, mIvMotionTrack);
                    // The reset value keeps the 1-based device value so the reset picker can open
                    // at its position.
                    preMotionTrackReset = setIntMsg(mRsp, 561, mMotionTrackReset);
                }
                if (alarmInterValue == 0) {
                    intervalItem.setRightText(String.format("%s%s", 30, getString(R.string.REPEAT_TIME_ALARM)));
                } else {
                    intervalItem.setRightText(String.format("%s%s", alarmInterValue, getString(R.string.REPEAT_TIME_ALARM)));
                }
                LogUtils.i(intervalItem.getRightText());
                //车辆检测
                if (hasCarDetection)
                    setBooleanMsgSwitch(mRsp, 548, mIvCarDetect);
                if (hasCryDetect)
                    setBooleanMsgSwitch(mRsp, 557, iv_cry_detect);
                if (hasFaceCapture)
                    setBooleanMsgSwitch(mRsp, 562, mIvFaceCapture);
                // The decibel sensitivity row is made visible when the switch is on; this code
                // does not hide it when the switch is off.
                if (hasDecibelDectect) {
                    boolean booleanMsgSwitch = setBooleanMsgSwitch(mRsp, 559, iv_decibel_detect);
                    if (booleanMsgSwitch)
                        mDecibelSensitivity.setVisibility(View.VISIBLE);

                    preDecibelSensitive = setIntMsg(mRsp, 560, mDecibelSensitivity);
                }

            }
        }));
    }

    /**
     * 初始化整型数据，返回读取到的值，没有时为-1
     */
    private int setIntMsg(DP.QueryDPRsp mRsp, int dpid, YscocoItemRelativiLayout operateItem) {
        // Reads an integer datapoint and returns it, or -1 if the device did not report it or the
        // unpack failed. For 560 and 561 the value is treated as 1-based: a device value of 2
        // shows the second label, stringArray[1]. Other ids are only returned, with no text
        // change.
        DP.MapArray mapArray2 = null;
        int index = -1;
        try {
            mapArray2 = mRsp.map.get(dpid);
            if (mapArray2 != null && mapArray2.size() != 0) {
                index = MsgPackUtils.unpackInt(mapArray2.get(0).value);
            } else {
                index = -1;
            }

            if (dpid == 560) {
                String[] stringArray = ctx.getResources().getStringArray(R.array.show_sensitive);
                if (null != stringArray) {
                    if (index != -1) {
                        operateItem.setRightText(stringArray[index - 1]);
                    }

                }


            }

            if (dpid == 561) {
                String[] stringArray = ctx.getResources().getStringArray(R.array.motion_track_rest);
                if (null != stringArray) {
                    if (index != -1) {
                        operateItem.setRightText(stringArray[index - 1]);
                    }

                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Selects ivCheck from a boolean datapoint and returns its value. A missing datapoint clears
     * the image; both a missing datapoint and an unpack failure return false. Datapoint 531 also
     * toggles the face alarm sub-layout, and 547 refreshes the tracking sub-rows because their
     * visibility follows mIvMotionTrack.
     */
    private boolean setBooleanMsgSwitch(DP.QueryDPRsp mRsp, int dpid, ImageView ivCheck) {
        DP.MapArray mapArray2;
        try {
            mapArray2 = mRsp.map.get(dpid);
            if (mapArray2 != null && mapArray2.size() != 0) {
                boolean value = MsgPackUtils.unpackBoolean(mapArray2.get(0).value);
                if (dpid == 531) {
                    subFaceAlarmLayout.setVisibility(value ? View.VISIBLE : View.GONE);
                }
                ivCheck.setSelected(value);

                //移动追踪部分.
                if (dpid == 547)
                    setTrack();

                return value;
            } else {
                ivCheck.setSelected(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The sensitivity and speed rows follow the current selected state of the motion track image,
     * so this must run after every change to that state.
     */
    private void setTrack() {
        item_motion_track_sensitivity.setVisibility(mIvMotionTrack.isSelected() ? View.VISIBLE : View.GONE);
        item_motion_track_speed.setVisibility(mIvMotionTrack.isSelected() ? View.VISIBLE : View.GONE); // 移动追踪灵敏度和帧

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registers this device with the session while visible and unregisters it in onStop;
        // without a device record it calls onDevUnbinded instead and skips registration.
        MtaManager.trackBeginPage(this, "SafeProtect");
        if (null == info) {
            onDevUnbinded("", false);
            return;
        }
        registerDev(info.cid, DeviceParamUtil.isShareDev(info.share_account, info.os));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the early return in onStart so a device that was never registered is not
        // unregistered.
        if (null == info)
            return;
        unregistDev(info.cid);
        MtaManager.trackEndPage(this, "SafeProtect");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_safe_protection;
    }


    /**
     * 设置跳转 开启云服务
     */
    private void goOpenCloud(Context ctx) {
        // Opens the cloud service page through OssJumper; used when decibel or cry detection is
        // switched on while isCloudOpen is false.
        OssJumper.OssJumperBuilder builder = new OssJumper.OssJumperBuilder(ctx);
        //设置参数
        OssJumper jumper = builder.setPageType(1)
                .build();
        jumper.jump();
    }


    /**
     * Reads the saved detection area, datapoint 519, keeps it in dArea and marks the area row as
     * set; hasDpById stops the handler when the reply lacks that datapoint.
     */
    private void loadArea() {
        addDisposable(DPManager.get().getTargetObservable(DPManager.get().querySingleDP(info.cid, 519L, now()))
                .subscribe(new Consumer<DP.MHeader>() {
                    @Override
                    public void accept(DP.MHeader mHeader) throws Exception {
                        DP.QueryDPRsp mRsp = MsgPackUtils.unpack(mHeader.source, DP.QueryDPRsp.class);
                        if (!DP.hasDpById(mRsp.map, 519)) return;
                        DP.DPValue dpValue = mRsp.map.get(519).get(0);
                        dArea = MsgPackUtils.unpack(dpValue.value, DetectionArea.class);
                        LogUtils.i(dArea.toString());
                        areaItem.setRightText(R.string.DETECTION_AREA_SET);
                    }
                }));
    }

    @OnClick(R.id.item_sounds)
    public void clickSounds() {
        // Opens the single-choice list at the current sound; the choice comes back under
        // TO_SET_VOICE and is written to datapoint 524.
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class).putExtra(ClientConstants.SELECT_INDEX, alarmSound).putExtra("type", "alarm_soundl"), TO_SET_VOICE);
    }

    @OnClick(R.id.motion_track_reset)
    public void motion_track_reset() {
        // The stored value is 1-based and the picker index 0-based, so one is subtracted here and
        // added back in onActivityResult.
        startActivityForResult(new Intent(ctx, TwoLineSelectActivity.class).putExtra("type", "motion_track_reset").putExtra(ClientConstants.SELECT_INDEX, preMotionTrackReset - 1).putExtra(ClientConstants.ALARMINFO, alarmInfo), TO_SET_TRACK_RESET);
    }

    @OnClick(R.id.decibel_sensitivity)
    public void decibelSensitivity() {
        // Same 1-based to 0-based conversion as the reset picker, using the last known value of
        // datapoint 560.
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class).putExtra("type", "decibel_sensitivity").putExtra(ClientConstants.SELECT_INDEX, preDecibelSensitive - 1).putExtra(ClientConstants.ALARMINFO, alarmInfo), TO_SET_DECIBEL_SENSITIVITY);
    }

    @OnClick(R.id.item_interval)
    public void clickInterval() {
        // The picker works in list positions, so the stored interval is converted with getIndex.
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class).putExtra(ClientConstants.SELECT_INDEX, getIndex(alarmInterValue)).putExtra("type", "alarm_interval"), SET_ALARM_INTERVAL);
    }

    /**
     * Finds the position of interval in timeList; a value not in the list, such as the unread 0,
     * maps to position 0. For example 120 gives 2 and 30 gives 0.
     */
    public int getIndex(int interval) {
        int index = 0;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i) == interval) {
                index = i;
                break;
            }
        }
        return index;
    }

    @OnClick(R.id.item_alarm_time)
    public void clickAlarmTime() {
        JFGDevices.getInstance().getDeviceInfoByCid(this.info.cid);
        MtaManager.trackCustomEvent(this, "Safety_Period", "Alarm_Period");
        // AlarmActivity receives alarmInfo and returns an AlarmInfo whose schedule fields are
        // compared and copied back under TO_SET_TIME in onActivityResult.
        startActivityForResult(new Intent(ctx, AlarmActivity.class).putExtra(ClientConstants.ALARMINFO, alarmInfo), TO_SET_TIME);
    }

    @OnClick(R.id.item_sensitivity)
    public void clickSensitivity() {
        // Sensitivity is passed 0-based here, matching valueOfSensitivitys; 1 is used only if
        // alarmInfo is null.
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class).putExtra(ClientConstants.SELECT_INDEX, alarmInfo == null ? 1 : alarmInfo.sensitivity).putExtra("type", "alarm_sensitivity"), TO_SET_SENS);
    }

    @OnClick(R.id.item_motion_track_sensitivity)
    public void clickmotionTrackSensitivity() {
        // These pickers open at the values last read from the forwarded datapoints, or 0 before
        // any reply has arrived.
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class).putExtra(ClientConstants.SELECT_INDEX, motionTrackSensitivity).putExtra("type", "motion_track_sensitivity"), motion_track_sensitivity);
    }

    @OnClick(R.id.item_motion_track_speed)
    public void clickMotionTrackSpeed() {
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class).putExtra(ClientConstants.SELECT_INDEX, motionTrackSpeed).putExtra("type", "motion_track_speed"), motion_track_speed);

    }


    /**
     * 云服务下的布防信息
     */
    private void getWarmConfig() {
        // Without a login it only shows a no-network toast with the current message id; otherwise
        // it sends MsgCidGetReq over the web socket and shows a progress dialog that
        // handleMsgpackMsg or disconnectServer dismisses.
        if (!MyApp.getIsLogin()) {
            ToastUtil.showFailToast(SafeProtectActivity.this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
        } else {
            MsgCidGetReq msg = new MsgCidGetReq(info.cid);
            ContextUtils.getContext().wsRequest(msg.toBytes());
            mProgressDialog.showDialog(getString(R.string.getting));
            LogUtils.i("send MsgCidGetReq msg-->" + msg.toString());
        }
    }

    //================================== 以下是接口返回部分 ===========================

    @Override
    public void handleMsgpackMsg(int gid, MsgHeader mh) {
        super.handleMsgpackMsg(gid, mh);
        // Any message dismisses the progress dialog, including ones unrelated to this request.
        mProgressDialog.dismissDialog();
        // Message 1059: success caches and applies the config, failure shows the server message
        // through onError.
        if (1059 == mh.msgId) {
            if (((RspMsgHeader) mh).ret == 0) {
                MsgDeviceConfig rsp = (MsgDeviceConfig) mh;
                // Replies for other cameras are ignored so this screen reflects only its own
                // device.
                if (rsp.cid.equals(info.cid)) {
                    CacheUtil.saveObject(rsp, key);
                    onSuc(rsp);
                }
            } else {
                onError(((RspMsgHeader) mh).msg);
            }
        } else if (1057 == mh.msgId) {
            if (((RspMsgHeader) mh).ret == -1 || ((RspMsgHeader) mh).ret == 1) {
                ToastUtil.showToast(SafeProtectActivity.this, ((RspMsgHeader) mh).msg);
            } else if (((RspMsgHeader) mh).ret == 0) {
                MsgDeviceConfig rsp = (MsgDeviceConfig) mh;
                if (rsp.cid.equals(info.cid)) {
                    info.vid = rsp.vid;
                    CacheUtil.saveObject(rsp, key);
                    onSuc(rsp);
                }
            } else {
                ToastUtil.showFailToast(SafeProtectActivity.this, ((RspMsgHeader) mh).msg);
            }
        }
    }

    public void onSuc(MsgDeviceConfig msg) {

        // Builds a fresh alarmInfo from the config, so fields not copied here take AlarmInfo
        // defaults. A sound_long of 0 becomes 1.
        alarmInfo = new AlarmInfo();
        alarmInfo.cid = msg.cid;
        alarmInfo.vid = msg.vid;
        alarmInfo.timezonestr = msg.timezonestr;
        alarmInfo.isEnabled = msg.warn_enable == 1 ? true : false;
        alarmInfo.startTime = AlarmInfo.parse2Time(msg.warn_begin_time);
        alarmInfo.endTime = AlarmInfo.parse2Time(msg.warn_end_time);
        alarmInfo.days = msg.warn_week;
        alarmInfo.isLedOpen = msg.led == 1;
        alarmInfo.sound = msg.sound;
        alarmInfo.direction = msg.direction;
        alarmInfo.sound_long = msg.sound_long == 0 ? 1 : msg.sound_long;
        alarmInfo.auto_record = msg.auto_record;
        alarmInfo.sensitivity = msg.sensitivity;
        alarmInfo.isNTSC = msg.isNTSC == 1;
        alarmInfo.isMobile = msg.isMobile == 1;
        alarmInfo.multi_warn = msg.multi_warn;

        // The item list follows the arming flag, except for os 148 and 166, which always show it.
        itemsLayout.setVisibility(alarmInfo.isEnabled || info.os == 148 || info.os == 166 ? View.VISIBLE : View.GONE);

        // Devices with the face recognition switch get the arming switch from datapoint 531 in
        // getSafeProtectDP, so it is set here only for the others.
        if (!DeviceParamUtil.hasFaceRecognitionSwitch(info.os)) {
            ivAlarmItem.setSelected(alarmInfo.isEnabled);
            if (alarmInfo.isEnabled && DeviceParamUtil.hasAI(info.os)) {
                aiItem.setVisibility(View.VISIBLE);
            } else {
                aiItem.setVisibility(View.GONE);
            }
        }
        sensitivityItem.setVisibility(DeviceParamUtil.hasSensitivity(info.os) ? View.VISIBLE : View.GONE);
        // valueOfSensitivitys was loaded in setData; the device sensitivity is used as a 0-based
        // index into it.
        sensitivityItem.setRightText(valueOfSensitivitys[alarmInfo.sensitivity]);
        alarmTimeItem.setVisibility(DeviceParamUtil.hasAlarmPeriod(info.os) ? View.VISIBLE : View.GONE);
        if (alarmInfo.isEnabled && DeviceParamUtil.hasAreaDetection(info.os)) {
            areaItem.setVisibility(View.VISIBLE);
            if (PreferenceUtil.getKeyFirstArea(ctx)) areaItem.showRedDot(true);
        } else {
            areaItem.setVisibility(info.os == 148 || info.os == 166 ? View.VISIBLE : View.GONE);
        }
        // Refreshes the schedule text from the new alarmInfo.
        onAlarmChange();

        // The mode checks come last so they override the visibility and switch state set above.
        if (JFGDevices.getInstance().isSomeoneMode(info.cid, 1)) {//离家模式，关闭
            alarmItem.setEnabled(false);
            itemsLayout.setVisibility(View.GONE);
            ivAlarmItem.setSelected(false);
        } else if (JFGDevices.getInstance().isSomeoneMode(info.cid, 2)) {//关注模式，开启
            alarmItem.setEnabled(false);
            itemsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onError(String err) {
        mProgressDialog.dismissDialog();
        ToastUtil.showFailToast(SafeProtectActivity.this, err);
    }

    /**
     * Installs click handlers for the switch images. Person detection and motion tracking are
     * mutually exclusive: each click re-reads both datapoints from the device before deciding, and
     * turning one on while the device reports the other on asks for confirmation, then turns the
     * other off.
     */
    public void setCheckedChangedListener() {
        mIvPersonDetect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCheck is the requested state; a selected image is cleared at once and selected
                // again only through setPersonCheckState after the device read.
                boolean isCheck = !mIvPersonDetect.isSelected();
                if (mIvPersonDetect.isSelected()) {
                    mIvPersonDetect.setSelected(false);
                }
                Disposable disposable = DPManager.get().getTargetObservable(DPManager.get().queryMultDPByVersion(info.cid, new long[]{543L, 547L}, 0)).subscribe(new Consumer<DP.MHeader>() {
                    @Override
                    public void accept(DP.MHeader header) throws Exception {
                        DP.QueryDPRsp mRsp = MsgPackUtils.unpack(header.source, DP.QueryDPRsp.class);
                        if (hasMotionTrack) {
                            DP.MapArray mapArray2 = mRsp.map.get(547);
                            if (mapArray2 != null && mapArray2.size() != 0) {
                                boolean motionTrackSwitch = MsgPackUtils.unpackBoolean(mapArray2.get(0).value);
                                // Only the on direction conflicts; turning person detection off, a
                                // missing 547 value, or a device without motion tracking goes
                                // straight to setPersonCheckState.
                                if (motionTrackSwitch && isCheck) {
                                    NotifyDialog notifyDialog = new NotifyDialog(SafeProtectActivity.this);
                                    notifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
                                    notifyDialog.setTitle(getString(R.string.cannot_be_turned_on_simultaneously));
                                    notifyDialog.show(R.string.cannot_be_turned_on_simultaneously, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.confirm:
                                                    notifyDialog.dismiss();
                                                    // Confirming clears motion tracking both locally and
                                                    // on the device, by writing 547 as false, and hides
                                                    // its sub-rows before enabling person detection.
                                                    mIvMotionTrack.setSelected(false);
                                                    setTrack();
                                                    setPersonCheckState(mIvPersonDetect, isCheck);
                                                    submitCheckState(547L, false);

                                                    break;
                                                case R.id.cancel:
                                                    // Cancel leaves person detection off, as it was
                                                    // before the tap.
                                                    notifyDialog.dismiss();
                                                    break;
                                            }
                                        }
                                    }, null);

                                } else {
                                    setPersonCheckState(mIvPersonDetect, isCheck);
                                }
                            } else {
                                setPersonCheckState(mIvPersonDetect, isCheck);
                            }
                        } else {
                            setPersonCheckState(mIvPersonDetect, isCheck);
                        }
                    }
                });
                addDisposable(disposable);
            }
        });

        mIvMotionTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isCheck = !mIvMotionTrack.isSelected();

                if (mIvMotionTrack.isSelected()) {
                    mIvMotionTrack.setSelected(false);
                    // Hiding the sub-rows right away keeps them in step with the cleared image
                    // while the device read is pending.
                    setTrack(); // 状态显示逻辑
                }

                Disposable disposable = DPManager.get().getTargetObservable(DPManager.get().queryMultDPByVersion(info.cid, new long[]{543L, 547L}, 0)).subscribe(new Consumer<DP.MHeader>() {
                    @Override
                    public void accept(DP.MHeader header) throws Exception {
                        DP.QueryDPRsp mRsp = MsgPackUtils.unpack(header.source, DP.QueryDPRsp.class);
                        if (hasMotionTrack) {
                            // This reads the person-detection value (543). A true value here
                            // triggers the mutual-exclusion prompt.
                            DP.MapArray mapArray2 = mRsp.map.get(543);
                            if (mapArray2 != null && mapArray2.size() != 0) {
                                boolean personDetectSwitch = MsgPackUtils.unpackBoolean(mapArray2.get(0).value);
                                if (personDetectSwitch && isCheck) {
                                    NotifyDialog notifyDialog = new NotifyDialog(SafeProtectActivity.this);
                                    notifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
                                    notifyDialog.setTitle(getString(R.string.cannot_be_turned_on_simultaneously));
                                    notifyDialog.show(R.string.cannot_be_turned_on_simultaneously, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (v.getId()) {
                                                case R.id.confirm:
                                                    notifyDialog.dismiss();
                                                    // Confirming clears person detection locally and
                                                    // writes 543 as false after enabling tracking.
                                                    mIvPersonDetect.setSelected(false);
                                                    setMotionTrackCheckState(mIvMotionTrack, isCheck);
                                                    setTrack();
                                                    submitCheckState(543L, false);
                                                    break;
                                                case R.id.cancel:
                                                    notifyDialog.dismiss();
                                                    // Cancel keeps tracking off and its sub-rows hidden.
                                                    mIvMotionTrack.setSelected(false);
                                                    setTrack();
                                                    break;
                                            }
                                        }
                                    }, null);
                                } else {
                                    setMotionTrackCheckState(mIvMotionTrack, isCheck);
                                    setTrack();
                                }
                            } else {
                                setMotionTrackCheckState(mIvMotionTrack, isCheck);
                                setTrack();
                            }
                        } else {
                            setMotionTrackCheckState(mIvMotionTrack, isCheck);
                            setTrack();
                        }
                    }
                });
                addDisposable(disposable);
            }
        });

        ivAlarmItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arming switch works only in mode 0; in any other mode the tap is ignored.
                if (!JFGDevices.getInstance().isSomeoneMode(info.cid, 0)) //只有布防模式才能操作
                    return;
                // Turning arming off asks for confirmation only when the device has an SD card and
                // auto_record is 0; every other toggle applies at once.
                if (ivAlarmItem.isSelected() && alarmInfo != null && info.sdcard != 0 && alarmInfo.auto_record == 0) { // 有sd卡，且录像策略为事件录像才提示.
                    showWarnEnableChangeDialog();
                } else {
                    ivAlarmItem.setSelected(!ivAlarmItem.isSelected());
                    boolean isCheck = ivAlarmItem.isSelected();

                    MtaManager.trackCustomEvent(SafeProtectActivity.this, "warningClicked", "os:" + info.os, isCheck ? "on" : "off");
                    LogUtils.e("onCheckedChanged: " + isCheck);
                    ivAlarmItem.setEnabled(false);
                    ivAlarmItem.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivAlarmItem.setEnabled(true);
                        }
                    }, 2000);
                    // initAreaLayout shows or hides the dependent rows and sends the whole config
                    // through submitSet, since the arming flag is part of that message rather than
                    // a datapoint.
                    initAreaLayout(isCheck);

                }
            }
        });
        mIvCarDetect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is toggled first, so setCheckState receives and re-applies the new
                // state.
                mIvCarDetect.setSelected(!mIvCarDetect.isSelected());
                setCheckState(mIvCarDetect, mIvCarDetect.isSelected(), 548L);
            }
        });

        mIvFaceCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIvFaceCapture.setSelected(!mIvFaceCapture.isSelected());
                boolean selected = mIvFaceCapture.isSelected();
                setCheckState(mIvFaceCapture, selected, 562L);
            }
        });
        iv_decibel_detect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSeleted = !iv_decibel_detect.isSelected();
                // Decibel detection needs the cloud service; without it the dialog offers the
                // cloud page and the switch stays off.
                if (isCloudOpen) {
                    setCheckState(iv_decibel_detect, isSeleted, 559L);
                    mDecibelSensitivity.setVisibility(isSeleted ? View.VISIBLE : View.GONE);
                } else {
                    NotifyDialog dialog = new NotifyDialog(ctx);
                    dialog.setButtonText(R.string.OK, R.string.CANCEL);
                    dialog.show(R.string.db_detection, view1 -> {
                        dialog.dismiss();
                        goOpenCloud(ctx);
                    }, v -> {
                        dialog.dismiss();
                    });
                    iv_decibel_detect.setSelected(false);
                }
            }
        });

        iv_cry_detect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSeleted = !iv_cry_detect.isSelected();
                // Same cloud requirement as decibel detection, with the crying detection message.
                if (isCloudOpen)
                    setCheckState(iv_cry_detect, isSeleted, 557L);
                else {
                    NotifyDialog dialog = new NotifyDialog(ctx);
                    dialog.setButtonText(R.string.OK, R.string.CANCEL);
                    dialog.show(R.string.crying_detection, view1 -> {
                        dialog.dismiss();
                        goOpenCloud(ctx);
                    }, v -> {
                        dialog.dismiss();
                    });
                    iv_cry_detect.setSelected(false);
                }
            }
        });
        mIvFaceAlarmItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIvFaceAlarmItem.setSelected(!mIvFaceAlarmItem.isSelected());
                // Turning the face alarm on goes through showFaceAlarmNotify, which resets the
                // image if the user cancels; turning it off hides the sub-layout and writes 531 as
                // false at once.
                if (mIvFaceAlarmItem.isSelected()) {
                    showFaceAlarmNotify(true);
                } else {
                    subFaceAlarmLayout.setVisibility(View.GONE);
                    cameraFaceEnable(false);
                }
            }
        });
        mIvRegisterFaceAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCheckState selects the image, so only the requested value is computed here.
                boolean isSelected = !mIvRegisterFaceAlarm.isSelected();
                setCheckState(mIvRegisterFaceAlarm, isSelected, 569L);
            }
        });
        mIvUnRegisterFaceAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = !mIvUnRegisterFaceAlarm.isSelected();
                setCheckState(mIvUnRegisterFaceAlarm, isSelected, 570L);
            }
        });
    }

    /**
     * Asks before enabling the face alarm. Confirm shows the sub-layout when faceAlarm is true,
     * sends 531 through cameraFaceEnable and keeps the image selected; cancel clears the image,
     * undoing the toggle made by the click handler.
     */
    private void showFaceAlarmNotify(boolean faceAlarm) {
        if (null == mWarnEnableDialog) mWarnEnableDialog = new NotifyDialog(this);
        mWarnEnableDialog.setButtonText(R.string.OK, R.string.CANCEL);
        mWarnEnableDialog.show(R.string.notice_content, v -> {
            subFaceAlarmLayout.setVisibility(faceAlarm ? View.VISIBLE : View.GONE);
            cameraFaceEnable(faceAlarm);
            mWarnEnableDialog.dismiss();
            mIvFaceAlarmItem.setSelected(true);
        }, v -> {
            mWarnEnableDialog.dismiss();
            mIvFaceAlarmItem.setSelected(false);
        });
    }

    /**
     * Shows the item list, area row and AI row only when armed and supported, then submits the
     * full config so the device receives the new arming flag, which submitSet reads from
     * ivAlarmItem.
     */
    private void initAreaLayout(boolean isCheck) {
        itemsLayout.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        if (isCheck && DeviceParamUtil.hasAreaDetection(info.os)) {
            areaItem.setVisibility(View.VISIBLE);
        } else {
            areaItem.setVisibility(View.GONE);
        }
        if (isCheck && DeviceParamUtil.hasAI(info.os)) {
            aiItem.setVisibility(View.VISIBLE);
        } else {
            aiItem.setVisibility(View.GONE);
        }
        submitSet();

    }

    /**
     * Writes datapoint 531 directly over the web socket with the fixed sequence 12345 and waits on
     * RxBus for the first header carrying that sequence. The subscription is made before the
     * request is sent so a fast reply is not missed. On message 20203 whose first result is
     * datapoint 531, the cached config gets warn_enable from faceAlarm and is reapplied through
     * onSuc, which keeps the arming UI in step with the face alarm.
     */
    private void cameraFaceEnable(boolean faceAlarm) {
        try {
            Disposable disposable = RxBus.get().toObservable(DP.MHeader.class).filter(mHeader -> mHeader.seq == 12345).firstElement().subscribe(mHeader -> {
                if (mHeader.mId == 20203) {
                    mProgressDialog.dismissDialog();
                    DP.SetDPRsp mRsp = MsgPackUtils.unpack(mHeader.source, DP.SetDPRsp.class);
                    if (mRsp.rspList != null && mRsp.rspList.size() != 0 && mRsp.rspList.get(0).id == 531L) {
                        MsgDeviceConfig rsp = (MsgDeviceConfig) CacheUtil.readObject(key);
                        rsp.warn_enable = faceAlarm ? 1 : 0;
                        CacheUtil.saveObject(rsp, key);
                        onSuc(rsp);
                    }

                }
            }, throwable -> {
                mProgressDialog.dismissDialog();
            });
            mProgressDialog.showDialog("");
            byte[] dpData = DP.setSingleDP(AppConnector.getInstance().getSession(), info.cid, 12345L, 531L, MsgPackUtils.pack(faceAlarm));
            ContextUtils.getContext().wsRequest(dpData);
            addDisposable(disposable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onAlarmChange() {
        // Computes the schedule text. When there are several alarm periods and the device supports
        // multiple periods, a fixed tip replaces the times.
        ArrayList<AlarmInfo.MultiAlarmInfo> multiAlarmInfos = new ArrayList<>();
        multiAlarmInfos.addAll(AlarmUtil.MultiAlarmInfofromGson(alarmInfo.multi_warn));
        MsgCidData byCid = JFGDevices.getInstance().getDeviceInfoByCid(info.cid);

        if (multiAlarmInfos.size() > 1 && DeviceParamUtil.multiTimeAndAudio(byCid)) {
            alarmTimeItem.setRightText(getResources().getString(R.string.SECURE_ALARM_TIMES_MULTI_CONF_TIPS_3_4_1));
        } else {
            int days_hint = 0;
            String startTime = "", endTime = "";
            // With no multi-period entry the single start and end are used, and an end earlier
            // than the start gets the TOW prefix to mark the next day; for example 22:00 to 06:00
            // shows the end with that prefix. With entries, only the first period is shown.
            if (multiAlarmInfos.size() == 0) {
                startTime = alarmInfo.startTime;
                endTime = (AlarmInfo.parseTime(alarmInfo.startTime) > AlarmInfo.parseTime(alarmInfo.endTime) ? getString(R.string.TOW) + " " : "") + alarmInfo.endTime;
            } else {
                startTime = multiAlarmInfos.get(0).startTime;
                endTime = multiAlarmInfos.get(0).endTime;
            }
            // days is a bit mask; its binary digits are read back as a decimal number and padded
            // to seven digits. For example days 5 gives "101", which becomes "0000101", the form
            // getDaysHint takes. This needs days to fit in seven bits.
            days_hint = AlarmActivity.getDaysHint(String.format("%07d", Integer.parseInt(Integer.toBinaryString(alarmInfo.days), 10)));
            String timeText = alarmInfo.isAllDay(startTime, endTime) ? getResources().getString(R.string.HOURS) : startTime + "~" + endTime;
            // When getDaysHint returns 0 no named pattern applies, so each selected day's label is
            // listed after the week prefix.
            if (days_hint == 0) {
                StringBuilder sb = new StringBuilder(getString(R.string.WEEK));
                for (int i = 0; i < valueOfWeeks.length; i++) {
                    if (AlarmInfo.isSelectedDay(alarmInfo.days, i)) {
                        sb.append(valueOfWeeks[i]).append("、");
                    }
                }
                if (sb.lastIndexOf("、") != -1) {
                    String title = sb.deleteCharAt(sb.lastIndexOf("、")).append(" ").append(timeText).toString().trim();
                    if (title.length() > 20) {
                        // 过长时截断显示
                        alarmTimeItem.setRightText(title.substring(0, 20) + "...");
                    } else {
                        alarmTimeItem.setRightText(title);
                    }
                } else {
                    alarmTimeItem.setRightText(timeText);
                }
            } else {
                // Otherwise the hint resource names the day pattern, followed by the time range.
                alarmTimeItem.setRightText(getString(days_hint) + " " + timeText);
            }
        }
    }

    @Override
    public void disconnectServer() {
        // Only reacts when a request is waiting on the progress dialog, so a lost connection while
        // idle shows nothing.
        if (mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
            ToastUtil.showFailToast(ctx, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode != RESULT_OK) return;
        if (requestCode == TO_SET_VOICE) {
            // The sound write updates alarmSound and its row only after the device replies.
            setDpData(524, data.getIntExtra(ClientConstants.SELECT_INDEX, alarmSound));
        }
        // This check is separate from the voice check, so a voice result also reaches the chain
        // below, where no branch matches its code.
        if (requestCode == SET_ALARM_INTERVAL) {
            setDpData(data.getIntExtra(ClientConstants.SELECT_INDEX, getIndex(alarmInterValue)));
        } else {
            AlarmInfo rspAlarmInfo = null;
            if (data != null) rspAlarmInfo = data.getParcelableExtra(ClientConstants.ALARMINFO);
            // The schedule is submitted only if start, end, days or multi_warn differ from the
            // current alarmInfo; otherwise nothing is sent.
            if (requestCode == TO_SET_TIME && rspAlarmInfo != null) {
                if (rspAlarmInfo.startTime.equals(alarmInfo.startTime) && rspAlarmInfo.endTime.equals(alarmInfo.endTime) && rspAlarmInfo.days == alarmInfo.days && rspAlarmInfo.multi_warn == alarmInfo.multi_warn)
                    return;
                alarmInfo.startTime = rspAlarmInfo.startTime;
                alarmInfo.endTime = rspAlarmInfo.endTime;
                alarmInfo.days = rspAlarmInfo.days;
                alarmInfo.multi_warn = rspAlarmInfo.multi_warn;
                onAlarmChange();
                submitSet();
            } else if (requestCode == TO_SET_SENS) {
                // Sensitivity is part of the config message, so a change is sent through submitSet
                // rather than as a datapoint.
                int select = data.getIntExtra(ClientConstants.SELECT_INDEX, alarmInfo.sensitivity);
                if (alarmInfo.sensitivity != select) {
                    alarmInfo.sensitivity = select;
                    sensitivityItem.setRightText(valueOfSensitivitys[alarmInfo.sensitivity]);
                    submitSet();
                }
            } else if (requestCode == TO_SET_AI_RECOGNITION) {
                // The AI picker returns the chosen object types; the row text updates before the
                // write to datapoint 515 is confirmed.
                int[] intArray = data.getIntArrayExtra("KEY_AI_OBJECTS");
                onAIRecognitionChanged(intArray);
                setDpObjectDetect(intArray);
            } else if (requestCode == TO_SET_AREA) {
                // Only the confirmation toast and row text are shown here; no datapoint is written
                // for the area result.
                ToastUtil.showSuccessToast(ctx, getString(R.string.SCENE_SAVED));
                areaItem.setRightText(R.string.DETECTION_AREA_SET);
            } else if (requestCode == TO_SET_CALL_REMINDER) {
                int index = data.getIntExtra(ClientConstants.SELECT_INDEX, -1);
                if (index == 0) {//关闭状态下为全选，这里关闭时恢复默认值
                    PreferenceUtil.setCallReminder(cid, -1);
                } else {
                    PreferenceUtil.setCallReminder(cid, index);
                }
                // Rendering uses the raw index, so 0 gives an empty label list just like the
                // stored -1.
                setCallReminderText(index, mCallReminder, valueOfCallReminder);
                Log.i("SafeProtectActivity", "DHG SafeProtectActivity index is:" + index);

            } else if (requestCode == TO_SET_TRACK_RESET) {
                int index = data.getIntExtra(ClientConstants.SELECT_INDEX, -1);
                String[] stringArray = ctx.getResources().getStringArray(R.array.motion_track_rest);
                if (null != stringArray) {
                    if (index != -1) {
                        // The picker index is 0-based and the device value 1-based: choosing index
                        // 0 writes 1. Nothing is sent when the choice equals the current value.
                        if ((index + 1) != preMotionTrackReset) {
                            mMotionTrackReset.setRightText(stringArray[index]);
                            submitCheckState(561L, index + 1);
                            preMotionTrackReset = index + 1;
                        }
                    }
                }

            } else if (requestCode == TO_SET_DECIBEL_SENSITIVITY) {
                int index = data.getIntExtra(ClientConstants.SELECT_INDEX, -1);
                String[] stringArray = ctx.getResources().getStringArray(R.array.show_sensitive);
                if (null != stringArray) {
                    if (index != -1) {
                        // Same conversion for decibel sensitivity; for example index 2 writes 3 to
                        // datapoint 560.
                        if ((index + 1) != preDecibelSensitive) {
                            mDecibelSensitivity.setRightText(stringArray[index]);
                            submitCheckState(560L, index + 1);
                            preDecibelSensitive = index + 1;
                        }
                    }
                }

            } else if (requestCode == motion_track_sensitivity) {
                // Motion-track settings are 0-based both locally and in the JSON; the new level is
                // wrapped in MotionTrackSensitivity, serialized with Gson and forwarded as id
                // 1019, while reads arrive as id 1018.
                int index = data.getIntExtra(ClientConstants.SELECT_INDEX, 0);
                if (index != motionTrackSensitivity) {
                    motionTrackSensitivity = index;
                    setMotionTrackSensitivity(motionTrackSensitivity);
                    MotionTrackSensitivity sensitivity = new MotionTrackSensitivity(index);
                    Gson gson = new Gson();
                    set20224DP(1019, gson.toJson(sensitivity));
                }

            } else if (requestCode == motion_track_speed) {
                // Speed follows the same path, with id 1021 for writes and 1020 for reads.
                int index = data.getIntExtra(ClientConstants.SELECT_INDEX, 0);
                if (index != motionTrackSpeed) {
                    motionTrackSpeed = index;
                    setMotionTrackSpeed(motionTrackSpeed);
                    MotionTrackSpeed speed = new MotionTrackSpeed(index);
                    Gson gson = new Gson();
                    set20224DP(1021, gson.toJson(speed));
                }

            }
        }
    }

    /**
     * 收到AI识别变更的回调
     */
    private void onAIRecognitionChanged(int[] intArray) {
        // Keeps objectDetect in step with the picker; an empty description shows the NO_SET text.
        objectDetect = intArray;
        String aiText = StringUtils.getAIText(intArray);
        aiItem.setRightText(TextUtils.isEmpty(aiText) ? getString(R.string.NO_SET) : aiText);
    }

//========================== 以下是调用设置接口 ============================

    /**
     * 修改设备布防设置
     */
    private void submitSet() {
        // Strips the next-day prefix that onAlarmChange adds to the end time: an end text starting
        // with the TOW string keeps only its last five characters, the time itself. An empty end
        // time becomes "".
        if (TextUtils.isEmpty(alarmInfo.endTime)) alarmInfo.endTime = "";
        else
            alarmInfo.endTime = alarmInfo.endTime.startsWith(getString(R.string.TOW)) ? alarmInfo.endTime.substring(alarmInfo.endTime.length() - 5, alarmInfo.endTime.length()) : alarmInfo.endTime;
        // The arming flag is read from the switch image, so callers must update ivAlarmItem before
        // calling.
        alarmInfo.isEnabled = ivAlarmItem.isSelected();
        // Every field is copied from alarmInfo, so values not yet loaded by onSuc go out as
        // AlarmInfo defaults.
        MsgCidSetReq msg = new MsgCidSetReq();
        msg.cid = info.cid;
        msg.warn_begin_time = AlarmInfo.parseTime(alarmInfo.startTime);
        msg.warn_end_time = AlarmInfo.parseTime(alarmInfo.endTime);
        msg.warn_enable = alarmInfo.isEnabled ? 1 : 0;
        msg.warn_week = alarmInfo.days;
        msg.sound = alarmInfo.sound;
        msg.led = alarmInfo.isLedOpen ? 1 : 0;
        msg.direction = alarmInfo.direction;
        msg.sound_long = alarmInfo.sound_long;
        msg.timezonestr = alarmInfo.timezonestr;
        msg.auto_record = alarmInfo.auto_record;
        msg.sensitivity = alarmInfo.sensitivity;
        msg.isNTSC = alarmInfo.isNTSC ? 1 : 0;
        msg.isMobile = alarmInfo.isMobile ? 1 : 0;
        msg.multi_warn = alarmInfo.multi_warn;
        // Sent through JniPlay rather than the web socket used for the config read.
        JniPlay.SendBytes(msg.toBytes());
        LogUtils.i("send MsgCidSetReq: " + msg.toString() + "msgCidSetReq is:" + msg.multi_warn);
    }

    /**
     * 显示关闭提示
     */
    private void showWarnEnableChangeDialog() {
        // Confirms turning arming off; on confirm it applies the same 2000 ms debounce as a direct
        // toggle and submits through initAreaLayout(false). No cancel action is given, so the
        // switch stays selected.
        if (mWarnEnableDialog == null) {
            mWarnEnableDialog = new NotifyDialog(this);
        }
        mWarnEnableDialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        mWarnEnableDialog.show(R.string.SECURE_ALARM_CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWarnEnableDialog.dismiss();
                MtaManager.trackCustomEvent(SafeProtectActivity.this, "warningClicked", "os:" + info.os, "off");
                LogUtils.e("onCheckedChanged: false");
                ivAlarmItem.setSelected(false);
                ivAlarmItem.setEnabled(false);
                ivAlarmItem.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivAlarmItem.setEnabled(true);
                    }
                }, 2000);
                initAreaLayout(false);
            }
        }, null);
    }

    /**
     * 设置抓取间隔
     */
    private void setDpData(int which) {
        // Maps a picker position to an interval through timeList, for example position 2 gives
        // 120, and writes it to datapoint 514. alarmInterValue changes before the reply, while the
        // row text changes only on success.
        try {
            alarmInterValue = timeList.get(which);
            addDisposable(DPManager.get().getTargetObservable(DPManager.get().setSingleDP(info.cid, 514L, MsgPackUtils.pack(alarmInterValue))).subscribe(new Consumer<DP.MHeader>() {
                @Override
                public void accept(DP.MHeader header) throws Exception {
                    ToastUtil.showSuccessToast(ctx, getString(R.string.PWD_OK_2));
                    intervalItem.setRightText(String.format("%s%s", timeList.get(which), getString(R.string.REPEAT_TIME_ALARM)));
                }
            }));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置识别项目
     */
    private void setDpObjectDetect(int[] intArray) {
        // Writes the whole object-type array to datapoint 515 as one packed value.
        try {
            addDisposable(DPManager.get().getTargetObservable(DPManager.get().setSingleDP(info.cid, 515L, MsgPackUtils.pack(intArray))).subscribe(header -> {
                ToastUtil.showSuccessToast(ctx, getString(R.string.PWD_OK_2));
            }));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addDpCallback in init.
        DPManager.get().removeDpCallback(this);

    }

    @OnClick(R.id.iv_device_light)
    void lightClick(View v) {
        // The light switch is stored as an int, 1 on and 0 off, in datapoint 576; querySingleDp
        // reads it back the same way.
        iv_device_light.setSelected(!iv_device_light.isSelected());
        setDpData(576, iv_device_light.isSelected() ? 1 : 0);
    }

    /**
     * Writes an int datapoint and, after the device replies, applies follow-up UI for known ids:
     * 524 stores the sound index and shows its label, 559 adds a second toast. Other ids only show
     * the success toast.
     */
    private void setDpData(int dpId, int value) {
        try {
            addDisposable(DPManager.get().getTargetObservable(DPManager.get().setSingleDP(cid, dpId, MsgPackUtils.pack(value))).subscribe(header -> {
                ToastUtil.showSuccessToast(ctx, getString(R.string.PWD_OK_2));
                switch (dpId) {
                    case 524:
                        alarmSound = value;
                        soundsItem.setRightText(alarmSoundList.get(value));
                        break;
                    case 559:
                        ToastUtil.showSuccessToast(ctx, getString(R.string.reboot_device_success));
                        break;
                }

            }));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads one datapoint at the current time and applies it: 576 selects the light image when the
     * value is 1, and 524 stores the sound index and shows its label, which must lie within the
     * five-entry list. An empty reply map returns without changes.
     */
    private void querySingleDp(int dpConstantId) {
        Disposable disposable = DPManager.get().getTargetObservable(DPManager.get().querySingleDP(cid, dpConstantId, now())).subscribe(new Consumer<DP.MHeader>() {
            @Override
            public void accept(DP.MHeader mHeader) throws Exception {
                DP.QueryDPRsp mRsp = MsgPackUtils.unpack(mHeader.source, DP.QueryDPRsp.class);
                if (mRsp.map.isEmpty()) return;
                if (mRsp.map.get(dpConstantId).isEmpty()) return;
                switch (dpConstantId) {
                    case 576:
                        int isLightOpen = MsgPackUtils.unpackInt(mRsp.map.get(dpConstantId).get(0).value);
                        boolean isOpen = isLightOpen == 1;
                        iv_device_light.setSelected(isOpen);
                        break;
                    case 524:
                        alarmSound = MsgPackUtils.unpackInt(mRsp.map.get(dpConstantId).get(0).value);
                        soundsItem.setRightText(alarmSoundList.get(alarmSound));
                        LogUtils.e("获取DP_DEVICE_SOUDL" + alarmSound);
                        break;
                }
            }
        });
        addDisposable(disposable);
    }

    /**
     * Requests forwarded datapoints by id; the answer arrives asynchronously in onDpCallback as
     * message 20225, not through a returned observable.
     */
    public void get20224DP(int dpid) {
        int[] value = {dpid};
        DPManager.get().forwordDPByGet(cid, value);
    }

    /**
     * Sends a JSON value as a forwarded datapoint, using the current time as its version and the
     * platform default charset for the bytes. The action byte comes from MsgForwardDP.getAction
     * with fixed arguments.
     */
    public void set20224DP(int dpid, String json) {
        byte action = MsgForwardDP.getAction(0, 1, 2);
        DP.DPMsg value = new DP.DPMsg(dpid, System.currentTimeMillis(), json.getBytes());
        DPManager.get().forwordDP(cid, action, value);
    }

    @Override
    public void onDpCallback(DP.MHeader msg) {
        // Receives every datapoint message from DPManager; only message 20225 is handled.
        LogUtils.e("header.source::" + new String(msg.source));
        LogUtils.e(msg.toString());
        if (msg.mId == 20225) {
            Log.e("msg.ge", "onDpCallback:" + msg.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(msg.source));
            MsgForwardDP forwardDP = MsgPackUtils.unpackNoThrow(msg.source, MsgForwardDP.class);
            // unpackNoThrow is used here, and a missing list ends handling.
            if (forwardDP.list == null) {
                return;
            }
            for (DP.DPMsg dpMsg : forwardDP.list) {

                try {
                    // Values without a "{" are skipped; for the others the text from the first "{"
                    // onward is parsed, so any prefix before the JSON object is dropped. For
                    // example a value "ab{...}" is parsed as "{...}".
                    if (!new String(dpMsg.value, "UTF-8").contains("{")) continue;
                    if (dpMsg.id == 1018L) {
                        String jsonStr = new String(dpMsg.value, "UTF-8");
                        int i = jsonStr.indexOf("{");
                        String data = jsonStr.substring(i);
                        LogUtils.e("msg.get::data:" + data);
                        Gson gson = new Gson();
                        MotionTrackSensitivity sensitivity = gson.fromJson(data, MotionTrackSensitivity.class);
                        // The stored level is what the sensitivity picker opens at and what
                        // onActivityResult compares a new choice against.
                        this.motionTrackSensitivity = sensitivity.getTracklevel();
                        setMotionTrackSensitivity(this.motionTrackSensitivity);
                    } else if (dpMsg.id == 1020L) {
                        String jsonStr = new String(dpMsg.value, "UTF-8");
                        int i = jsonStr.indexOf("{");
                        String data = jsonStr.substring(i);
                        LogUtils.e("msg.get::data:" + data);
                        Gson gson = new Gson();
                        MotionTrackSpeed speed = gson.fromJson(data, MotionTrackSpeed.class);
                        this.motionTrackSpeed = speed.getTrackspeed();
                        setMotionTrackSpeed(this.motionTrackSpeed);
                    }
                    LogUtils.e("msg.get::msg.id:" + dpMsg.id + ":" + "msg.version:" + dpMsg.version + ":" + new String(dpMsg.value, "UTF-8"));


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取设备返回  灵敏度
     */
    private void setMotionTrackSensitivity(int level) {
        // Levels 0, 1 and 2 map to the low, standard and high labels; any other level leaves the
        // current text.
        switch (level) {
            case 0:
                item_motion_track_sensitivity.setRightText(R.string.SENSITIVI_LOW);
                break;
            case 1:
                item_motion_track_sensitivity.setRightText(R.string.SENSITIVI_STANDARD);
                break;
            case 2:
                item_motion_track_sensitivity.setRightText(R.string.SENSITIVI_HIGHT);
                break;
        }
    }

    /**
     * 获取设备返回 帧速
     */
    private void setMotionTrackSpeed(int level) {
        // Uses the same three labels as sensitivity; an unknown level leaves the text as it was.
        switch (level) {
            case 0:
                item_motion_track_speed.setRightText(R.string.SENSITIVI_LOW);
                break;
            case 1:
                item_motion_track_speed.setRightText(R.string.SENSITIVI_STANDARD);
                break;
            case 2:
                item_motion_track_speed.setRightText(R.string.SENSITIVI_HIGHT);
                break;
        }
    }
}
