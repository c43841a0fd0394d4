/*
 * Runs the live-view screen for one device, found by the CIDINFO extra: it builds the video view
 * and quick menu, then connects, renders and tears down the stream. Playback starts when the
 * DidAndIccidCheck created in onStart calls open, which leads to startPlay; a device with the
 * LITEOS_DEVICE property is first sent wake-up commands and polled. The picture appears once
 * handleMsg receives NOTIFY_RESOLUTION and starts rendering. RTCP frame-rate reports, disconnect
 * reasons and transport failures lead to an SD fallback, an error style or a delayed replay
 * through WeakHandler. Presets, zoom, PTZ and other device settings travel as data points through
 * DPManager, and forwarded replies are parsed in onDpCallback. doStopAction undoes what onStart
 * sets up, and onDestroy releases the rest.
 */
package com.prinono.conring.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.cylan.panorama.CameraParam;
import com.cylan.publicApi.JniPlay;
import com.google.gson.Gson;
import com.telberix.agreement.config.HtmlUrlGetter;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.device.properties.PropertiesLoader;
import com.telberix.agreement.failmsg.CallMessageCallBack;
import com.telberix.agreement.listener.RobotSyncCallBack;
import com.telberix.agreement.manage.CallbackManager;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgAudioControl;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgCidSdcardFormat;
import com.telberix.agreement.msgpack.bean.MsgDeviceConfig;
import com.telberix.agreement.msgpack.bean.MsgPush;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOffline;
import com.telberix.agreement.msgpack.bean.MsgSyncCidOnline;
import com.telberix.agreement.msgpack.bean.MsgSyncLogout;
import com.telberix.agreement.msgpack.bean.MsgSyncSdcard;
import com.telberix.agreement.msgpack.bean.RegisterFacePush;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.request.MsgDevGYROCfgReq;
import com.telberix.agreement.msgpack.response.Details;
import com.telberix.agreement.msgpack.response.MsgCidSdcardFormatRsp;
import com.telberix.agreement.msgpack.response.MsgDevGYROCfgRspRound;
import com.telberix.agreement.msgpack.response.MsgDevGYROCfgRspTly;
import com.telberix.agreement.msgpack.response.MsgDevGYROCfgSet;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.oss.CloudStatus;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.AppBackgroundChecker;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.ContextUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.APPContants;
import com.prinono.conring.MyApp;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.activity.device.adapter.PtzCollectAdapter;
import com.prinono.conring.activity.device.listener.PlayStateListener;
import com.prinono.conring.activity.device.safe.SafeProtectActivity;
import com.prinono.conring.activity.device.utils.ShotPhotoAnimation;
import com.prinono.conring.activity.device.view.RockerControllerView;
import com.prinono.conring.activity.device.view.SwitchButton;
import com.prinono.conring.activity.device.view.Switcher;
import com.prinono.conring.activity.device.view.VideoContainer;
import com.prinono.conring.dialog.AuthDialog;
import com.prinono.conring.dialog.LuInfraredDialog;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dialog.ZoomDialogUtils;
import com.prinono.conring.dp.bean.DeviceZoomEnter;
import com.prinono.conring.dp.bean.GunballParamsEnter;
import com.prinono.conring.dp.bean.GunballParamsSettingEnter;
import com.prinono.conring.dp.bean.GunballVideoEnter;
import com.prinono.conring.dp.bean.PresetCollect;
import com.prinono.conring.dp.bean.PresetCollectList;
import com.prinono.conring.dp.bean.SdStatusEnter;
import com.prinono.conring.dp.bean.ZoomEnter;
import com.prinono.conring.dp.bean.ZoomPtzEnter;
import com.prinono.conring.engine.ClientUDP;
import com.prinono.conring.engine.RxUdp;
import com.prinono.conring.oss.OssJumper;
import com.prinono.conring.receiver.HeadsetPlugObserver;
import com.prinono.conring.util.BitmapUtil;
import com.prinono.conring.util.LruCacheUtils;
import com.prinono.conring.util.LuScreenBrightUtils;
import com.prinono.conring.util.OrientationListener;
import com.prinono.conring.util.OrientationUtil;
import com.prinono.conring.util.PlayUtils;
import com.prinono.conring.util.VideoViewFactoryUtil;
import com.prinono.conring.versionManage.DidAndIccidCheck;
import com.prinono.conring.widget.TouchImageView;
import com.prinono.conring.widget.VideoViewFactory;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.dialog.EditDialogUtils;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.util.app.ActivityCollectorUtils;
import com.ys.module.util.px.DensityUtil;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the activity, it is the listener for the video container, headset plugging,
 * orientation, its own play state, robot sync data, UDP mount-mode changes, both rocker views, the
 * rocker command feedback, quick-menu clicks and DP callbacks, so it registers itself with each of
 * these sources in init and onStart.
 */
public class PlayerVideoActivity extends BaseSessionActivity
    implements VideoContainer.PlayCtrlLinstener, HeadsetPlugObserver.OnHeadsetPlugListener,
    OrientationListener, PlayStateListener, RobotSyncCallBack, ClientUDP.IMountModeListener,
    RockerControllerView.OnEdgeChangeCallback, RockerController.RockerCommandFeedbackCallback,
    View.OnClickListener, DPManager.DPCallback {

  /**
   * Also used as a suffix of the render key dev.cid + TAG, so startRender in handleMsg and
   * stopRender in onDestroy address the same render slot.
   */
  private static final String TAG = "PlayerVideoActivity";

  /**
   * setZoom uses SCALE_MAX / 2, which is 5, as the divisor for digital zoom steps; the pinch
   * gesture in onTouchEventReflect uses its own literal upper bound of 10.
   */
  public static final int SCALE_MAX = 10;

  private static final int SCALE_MIN = 1;

  /**
   * A WeakHandler message id, not a time. Every place that posts it uses a 3000 ms delay, after
   * which the portrait or landscape controls are hidden.
   */
  private static final int HIDE_CTRL_VIEW_DELAY = 100;

  /**
   * The message object is the Bitmap to put on the cover image.
   */
  private static final int HANDLE_PIC = 101;

  private static final int HANDLE_SAVE_PIC = 102;

  /**
   * Handled one second after requestAudioFocus; it turns the speakerphone off when a headset is
   * plugged in and switches to communication mode with the speaker on otherwise.
   */
  private static final int HANDLE_SPEARK = 103;

  /**
   * Triggers container.refreshPlay after a disconnect, a transport failure or an RTCP timeout.
   */
  private static final int HANDLE_RE_PLAY = 105;

  /**
   * Each handling queries data point 540 and reschedules itself every 500 ms until the device
   * answers or the retry limit is reached.
   */
  private static final int HANDLE_GET_SLEEP_STATUS = 106;

  private static final int HANDLE_SEND_WAKEUP_CMD = 109;

  /**
   * Number of HANDLE_GET_SLEEP_STATUS polls since startPlay reset it; the loop stops at 20.
   */
  int wakeupSecond = 0;
  /**
   * Number of HANDLE_SEND_WAKEUP_CMD repeats since startPlay reset it; the loop stops at 5.
   */
  int sendWakeupSecond = 0;

  @BindView(R.id.tb_title) TitleBar tb_title;

  @BindView(R.id.container) VideoContainer container;

  @BindView(R.id.ctrl_container) View ctrl_container;

  @BindView(R.id.ll_title) LinearLayout ll_title;

  @BindView(R.id.ll_fullscreen) LinearLayout ll_fullscreen;

  @BindView(R.id.ico_land_shot) ImageView hsaveSnapShot;

  @BindView(R.id.tb_horizontal_mic) SwitchButton htbMic;

  @BindView(R.id.tb_horizontal_voice) SwitchButton htbVoice;

  @BindView(R.id.ll_infrared) LinearLayout ll_infrared;

  private VideoViewFactory factory;

  @BindView(R.id.ll_share) LinearLayout ll_share;

  @BindView(R.id.tb_mic) SwitchButton tbMic;

  @BindView(R.id.tb_voice) SwitchButton tbVoice;

  @BindView(R.id.root) RelativeLayout root;

  @BindView(R.id.ll_screenshot) LinearLayout ll_screenshot;

  @BindView(R.id.ll_setting) LinearLayout ll_setting;

  @BindView(R.id.iv_zoom) ImageView zoomScreen;

  @BindView(R.id.iv_ring_horizontal) ImageView ivRingHorizontal;

  @BindView(R.id.camera_zoom_container) LinearLayout mCameraZoomContainer;

  @BindView(R.id.ico_land_remote_rocker) ImageView mLandRockerMenu;

  @BindView(R.id.plus) ImageView mPlus;

  @BindView(R.id.less) ImageView mLess;

  @BindView(R.id.land_plus) ImageView mLandPlus;

  @BindView(R.id.land_less) ImageView mLandLess;

  @BindView(R.id.rocker_controller_land) RockerControllerView mLandRockerController;

  @BindView(R.id.rocker_controller) RockerControllerView mRockerController;

  @BindView(R.id.horizontal_rocker_panel) RelativeLayout mHorizontalRockerPanel;

  @BindView(R.id.land_zoom_container) LinearLayout mLandCameraZoomContainer;

  @BindView(R.id.rl_ptz_contro) View rl_ptz_contro;

  @BindView(R.id.rlc_ptz) RecyclerView rlc_ptz;

  @BindView(R.id.rocker_cover) View mRockerCover;

  int gunballStatus = 0;

  /**
   * True when the overlay controls are hidden; toggled by taps, forced true by the timed hide
   * message and by opening the landscape rocker panel.
   */
  boolean hideCtrlState = true;

  private Context ctx;

  private WeakHandler handler;

  /**
   * True while the landscape layout is active; set only by setHorizontalStyle and cleared only by
   * setVerticalStyle.
   */
  private boolean horizontal = false;

  private MsgCidData dev;

  private PropertiesLoader loader;

  /**
   * Set true at the start of startPlay, before any frame arrives, so that a second startPlay call
   * returns early while the connection is pending.
   */
  private boolean isPlaying = false;

  private int perspective;

  int zoomSize = 1;

  private PlayStateListener playStateListener;

  private boolean showUseCase = false;

  /**
   * True from startPlay or an SD fallback until the first non-zero RTCP frame rate, or until
   * setStopStyle; while set, the loading view index 1 is shown after each layout switch.
   */
  private boolean isLoading = false;

  /**
   * 0 after a play-state change to playing, 1 after a change to stopped, 2 after
   * setExceptionStyle. setVerticalStyle resets the controls only for 1, so an error layout stays
   * visible.
   */
  private int STOPTAG = 0;

  /**
   * Consecutive RTCP reports with a frame rate of 0; it is reset by any non-zero report and after
   * it reaches 10.
   */
  private int recvZeroFrameRate = 0;

  private AudioManager audioManager;

  /**
   * Set by the headset observer and by the incoming-call receiver; decides whether HANDLE_SPEARK
   * routes audio to the speaker.
   */
  private boolean isConnectHeadsetPlug = false;

  private IncomingPhoneReceiver incomingReceiver;

  private HeadsetPlugObserver headsetPlugReceiver;

  private RockerController mRockerPresenter;

  /**
   * True while the rocker panel is open. It keeps the landscape controls hidden on taps and
   * reopens the matching rocker view after an orientation change.
   */
  private boolean mRockerControllerEnabled = false;

  private boolean isMoving = false;

  /**
   * Number of fingers down, tracked by hand from the down and up events; only values 1 (pan) and 2
   * (pinch) act in ACTION_MOVE.
   */
  private int point_num = 0;

  /**
   * Finger distance of the previous pinch event. It is set on the second finger down and replaced
   * on every two-finger move, so each move adds only the change since the last one.
   */
  private double oldDist = 0;

  private double moveDist = 0;

  /**
   * Brightness read in init and restored in onStop, because onStart forces brightness to 255 while
   * the screen is visible.
   */
  private int mCurrentBright = 1;

  private String callType;

  /**
   * On a permanent focus loss the focus is abandoned so that later requests start fresh; transient
   * losses are ignored.
   */
  private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
      new AudioManager.OnAudioFocusChangeListener() {
        @Override public void onAudioFocusChange(int focusChange) {
          if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            //失去焦点
            audioManager.abandonAudioFocus(this);
          }
        }
      };

  private int width;

  private int height;

  /**
   * Stream size parsed from the stored resolution by initResolution; both stay 0 until a
   * resolution is known, and setReslution does nothing in that case.
   */
  private int devWidth;

  private int devHeight;

  /**
   * Only a service_status of 2 counts as open; any failure or other status leaves it false, which
   * makes playHistory offer the open-cloud dialog instead of the web player.
   */
  private boolean isCloudOpen = false;

  /**
   * Runs once when the activity is created; every later step needs dev, so an empty or unknown
   * CIDINFO finishes the page before any view or listener is set up.
   */
  @Override protected void init() {
    LogUtils.e("onPlayButtonUiChanged");
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    mCurrentBright = LuScreenBrightUtils.getScreenBrightness(this);
    Log.d(TAG, "current bright is " + mCurrentBright);
    tb_title.setRightImageShow(false);
    tb_title.setTitleTop(false);
    setStatusBarColor(getResources().getColor(R.color.main_color));
    tb_title.setCallback(new TitleBar.LeftCallback() {
      @Override public void leftClick(View view) {
        onBackPressed();
      }
    });
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    ctx = this;
    String cid = getIntent().getStringExtra("CIDINFO");
    callType = getIntent().getStringExtra("calltype");
    if (TextUtils.isEmpty(cid)) {
      LogUtils.e("PlayerVideoActivity:empty cid will finish page");
      // isBacked stops the wake-up polling loops from acting for a page that is closing.
      isBacked = true;
      finish();
      return;
    }
    dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
    if (dev == null) {
      // An empty MsgCidData is assigned before finishing so that callbacks still running after
      // finish do not dereference a null dev.
      dev = new MsgCidData();
      isBacked = true;
      finish();
      return;
    }
    // initMenuView must run before initPlayView, because setPlayCtrlBtnStyle(false) inside
    // initPlayView reads the talkVideo and listenVideo items that initMenuView inflates.
    initMenuView();
    initPlayView();
    initPtz();
    playStateListener = this;
    container.setOnPlayerListener(this);
    // The listeners set up above use handler only when they fire later, so creating it after
    // initPlayView is enough.
    handler = new WeakHandler(this);
    registerOrUnRegisterReceiver(true);
    // Rocker moves and zoom buttons send their commands through this controller, which is released
    // in onDestroy.
    mRockerPresenter = new RockerController(dev.cid, dev.os);
    mRockerPresenter.setCommandFeedbackCallback(this);
    getCloudStatus();
    DPManager.get().addDpCallback(this);
    loader = PropertiesLoader.getInstance();
    // Picture-quality switching is enabled for devices with either the PICTURE_QUALITY or the
    // GUNBALL property.
    container.setPictureQuality(loader.hasProperty(dev.os, "PICTURE_QUALITY") || loader.hasProperty(dev.os, "GUNBALL"));
    container.setDev(dev, loader.hasProperty(dev.os, "GUNBALL"));
    // Must come after loader is assigned, since the size change depends on the GUNBALL property.
    initmrControllerSize();
  }

  /**
   * 枪球设备缩小摇杆尺寸为原来的 2/3
   */
  private void initmrControllerSize() {
    if (loader.hasProperty(dev.os, "GUNBALL")) {
      ViewGroup.LayoutParams rockerParams = mRockerController.getLayoutParams();
      // Integer math rounds down; for example a 300 px wide rocker becomes 300 * 2 / 3 = 200 px.
      // The same factor is applied to the cover view so the two stay aligned.
      rockerParams.width = rockerParams.width * 2 / 3;
      rockerParams.height = rockerParams.height * 2 / 3;
      mRockerController.setLayoutParams(rockerParams);
      ViewGroup.LayoutParams coverParams = mRockerCover.getLayoutParams();
      coverParams.width = coverParams.width * 2 / 3;
      coverParams.height = coverParams.height * 2 / 3;
      mRockerCover.setLayoutParams(coverParams);
    }
  }

  private void initPtz() {
    // The preset list is vertical; its items arrive later through the 1001 reply in onDpCallback.
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(RecyclerView.VERTICAL);
    rlc_ptz.setLayoutManager(manager);
    mAdapter = new PtzCollectAdapter(this);
    rlc_ptz.setAdapter(mAdapter);
  }

  private void getCloudStatus() {
    LogUtils.i("webplay getcloudstatus");
    // The result arrives asynchronously, so isCloudOpen stays false until the callback runs;
    // playHistory may read it before then.
    Oss.getInstance().getOssStatus(dev.cid, new Oss.ResultCallback2<CloudStatus>() {
      @Override public void onResult(boolean isOk, CloudStatus obj, String info) {
        if (isOk) {
          if (obj.service_status == 2) {
            isCloudOpen = true;
          } else {
            isCloudOpen = false;
          }
        } else {
          isCloudOpen = false;
          LogUtils.d("获取云存储状态失败 ，信息：" + info);
        }
      }
    });
  }

  /**
   * 注册或注销来电广播与耳机插拔监听
   */
  private void registerOrUnRegisterReceiver(boolean doRegister) {
    // Registers two sources: a local broadcast with action send_action, read by
    // IncomingPhoneReceiver, and the headset plug observer. onDestroy calls this with false to
    // remove both.
    if (doRegister) {
      incomingReceiver = new IncomingPhoneReceiver();
      IntentFilter intentFilter = new IntentFilter("send_action");
      LocalBroadcastManager.getInstance(ctx).registerReceiver(incomingReceiver, intentFilter);

      headsetPlugReceiver = new HeadsetPlugObserver(this);
      headsetPlugReceiver.setHeadsetPlugListener(this);
      headsetPlugReceiver.startListen();
    } else {
      if (incomingReceiver != null) {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(incomingReceiver);
      }
      if (headsetPlugReceiver != null) {
        headsetPlugReceiver.stopListen();
      }
    }
  }

  private LinearLayout quickMenuLayout;

  private boolean mHasHDSd;

  View safeProtectLayout;

  View historyVideo;

  PtzCollectAdapter mAdapter;

  View listenVideo;

  View ossTv;

  View talkVideo;

  View ptzSetting;

  TextView volumeMenu;

  ImageView faceMenuDot;

  private void updateRedDot() {
  }

  private void initMenuView() {
    final List<View> quickViews = new ArrayList<>();
    // Counts the optional items that were added. ptzSetting is always appended to quickViews but
    // not counted, so the list can hold one more view than index.
    int index = 0;
    quickMenuLayout = findViewById(R.id.quick_menu_layout);
    ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    listenVideo = LayoutInflater.from(this).inflate(R.layout.include_play_item, null, false);
    TextView tv_name = listenVideo.findViewById(R.id.tv_name);
    tv_name.setText("声音");
    ((ImageView) listenVideo.findViewById(R.id.iv_icon)).setImageDrawable(getDrawable(R.drawable.port_listen_style));
    // Each optional item gets its click listener only when its capability check passes, so a
    // hidden item never reaches onClick.
    if (DeviceParamUtil.isSupportVoice(dev.os)) {
        listenVideo.setOnClickListener(this);
      quickViews.add(listenVideo);
      index++;
    }

    ossTv = LayoutInflater.from(this).inflate(R.layout.include_play_item, null, false);
    TextView cloudTv = ossTv.findViewById(R.id.tv_name);
    cloudTv.setText(getString(R.string.Cloud_storage));
    ((ImageView) ossTv.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ico_cloud_save);
    talkVideo = LayoutInflater.from(this).inflate(R.layout.include_play_item, null, false);
    TextView talkName = talkVideo.findViewById(R.id.tv_name);
    talkName.setText("点击对讲");
    ((ImageView) talkVideo.findViewById(R.id.iv_icon)).setImageDrawable(getDrawable(R.drawable.port_talk_style));
    if (DeviceParamUtil.isSupportTalkBack(dev.os)) {
        talkVideo.setOnClickListener(this);
      index++;
      quickViews.add(talkVideo);
    }

    historyVideo = LayoutInflater.from(this).inflate(R.layout.include_play_item, null, false);
    TextView sdvideoName = historyVideo.findViewById(R.id.tv_name);
    sdvideoName.setText(getString(R.string.SD_video));
    ((ImageView) historyVideo.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ico_sd_video);
    ptzSetting = LayoutInflater.from(this).inflate(R.layout.include_play_item, null, false);
    TextView ptzName = ptzSetting.findViewById(R.id.tv_name);
    ptzName.setText(getString(R.string.ptz_collect_text));

    ((ImageView) ptzSetting.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ico_ptz_setting);

    volumeMenu = (TextView) LayoutInflater.from(this).inflate(R.layout.menu_item_layout, null, false);
    volumeMenu.setText(getString(R.string.greenpass_audiosetting));
    volumeMenu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_volume_set_selector, 0, 0);
 
    // 云存储
    if (DeviceParamUtil.hasCloudStorage(dev.os) && DeviceParamUtil.overMinCloudStorageVersion(dev.os, dev.version)) {
        index++;
        ossTv.setOnClickListener(this);
      quickViews.add(ossTv);
    }

    boolean remote = DeviceParamUtil.hasRemoteControl(dev.os, dev.share_account);
    // Every device except os values 148 and 166 gets the history entry.
    if (dev.os != 148 && dev.os != 166) {
      index++;
        historyVideo.setOnClickListener(this);
      quickViews.add(historyVideo);
    }

    //分享
    if (!DeviceParamUtil.isShareDev(dev.share_account, dev.os)) {
      ll_share.setVisibility(View.VISIBLE);
    } else {
      ll_share.setVisibility(View.GONE);
    }


    //音量
    if (DeviceParamUtil.hasVolumeControl(dev.os)) {
      index++;
      volumeMenu.setOnClickListener(this);
      quickViews.add(volumeMenu);
    }
    // Always added last; its visibility is set further down from the remote-control flag.
    ptzSetting.setOnClickListener(this);
    quickViews.add(ptzSetting);

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp.leftMargin = 10;
      lp.rightMargin = 10;
      lp.bottomMargin = 10;
      lp.topMargin = 10;
      lp.gravity = Gravity.CENTER;
      lp.weight = 1;
      // Up to five counted items go on one row. Above five, list positions 0 to 4 fill row one, 5
      // to 10 row two and the rest row three. For example, index 6 means 7 views: positions 0 to
      // 4, then 5 and 6, and an empty third row.
      if (index <= 5) {
          LinearLayout lines = new LinearLayout(this);
          lines.setOrientation(LinearLayout.HORIZONTAL);
          lines.setGravity(Gravity.CENTER_HORIZONTAL);
          for (View tmpView : quickViews) {
              lines.addView(tmpView, lp);
          }
          quickMenuLayout.addView(lines, rowParams);
      } else if (index > 5) {
          LinearLayout lines = new LinearLayout(this);
          lines.setOrientation(LinearLayout.HORIZONTAL);
          lines.setGravity(Gravity.CENTER_HORIZONTAL);
          LinearLayout lines2 = new LinearLayout(this);
          lines2.setOrientation(LinearLayout.HORIZONTAL);
          lines2.setGravity(Gravity.CENTER_HORIZONTAL);
          LinearLayout lines3 = new LinearLayout(this);
          lines3.setOrientation(LinearLayout.HORIZONTAL);
          lines3.setGravity(Gravity.CENTER_HORIZONTAL);
          for (int i = 0; i < quickViews.size(); i++) {
              if (i<5){
                  lines.addView(quickViews.get(i), lp);
              }else if (i>= 5 && i<=10){
                  lines2.addView(quickViews.get(i), lp);
              }else if (i>10){
                  lines3.addView(quickViews.get(i), lp);
              }
          }
          quickMenuLayout.addView(lines, rowParams);
          quickMenuLayout.addView(lines2, rowParams);
          quickMenuLayout.addView(lines3, rowParams);
      }
    updateRedDot();
    // The history entry is usable only while the device reports itself online; processMsg updates
    // this on online and offline messages.
    historyVideo.setEnabled(DeviceParamUtil.isDevOnLine(dev.net));
    String title = dev == null ? "" : dev.getFinalAlias();
    tb_title.setTitle(title);
    // The quick menu is only ever made visible here; without remote control it keeps whatever
    // visibility the layout gives it.
    if (remote) {
      quickMenuLayout.setVisibility(View.VISIBLE);
    }
    mLandRockerMenu.setVisibility(remote ? View.VISIBLE : View.GONE);
    ptzSetting.setVisibility(remote ? View.VISIBLE : View.GONE);

    findViewById(R.id.remote_rocker_panel).setVisibility(remote ? View.VISIBLE : View.GONE);
    mRockerController.setRockerEdgeCallback(this);
    mLandRockerController.setRockerEdgeCallback(this);
    mCameraZoomContainer.setVisibility(DeviceParamUtil.hasCameraZoom(dev.os, dev.share_account) ? View.VISIBLE : View.GONE);
      // For one OEM build and os 52 the landscape ring icon is shown, and the protect entry, if
      // present, is brought to the front of its row.
      if ("nistulgrow".equals(OEMConf.getOEM()) && dev.os == 52) {
          ivRingHorizontal.setVisibility(View.VISIBLE);
          if (safeProtectLayout != null) {
              ViewParent safeParent = safeProtectLayout.getParent();
              if (safeParent instanceof LinearLayout) {
                  ((LinearLayout) safeParent).bringChildToFront(safeProtectLayout);
              }
          }
      } else {
          ivRingHorizontal.setVisibility(View.GONE);
      }
  }

  private NotifyDialog nofitySdDlg;

  /**
   * When the SD card reports an error, a dialog offers to format it; the history page is opened in
   * any case right after.
   */
  private void jumptoHistoryActivity() {
    //sdcard 异常
    if (dev.err != 0) {
      final NotifyDialog mNotifyDialog = new NotifyDialog(this);
      mNotifyDialog.setButtonText(R.string.SD_INIT, R.string.CANCEL);
      mNotifyDialog.show(R.string.SD_INFO_1, new View.OnClickListener() {
        @Override public void onClick(View v) {
          mNotifyDialog.dismiss();
          if (DeviceParamUtil.isDevOnLine(dev.net)) {
            formatSdCard();
          } else {
            ToastUtil.showFailToast(ctx, getString(R.string.RET_EUNONLINE_CID));
          }
        }
      }, null);
    }
    // The live session is stopped first so the history page does not run alongside it; request
    // code 1111 is only logged on return.
    doStopAction();
    startActivityForResult(new Intent(ctx, HistoryVideoActivity.class)
        .putExtra("CIDINFO", dev)
        .putExtra("device_width", devWidth)
        .putExtra("device_height", devHeight), 1111);
  }

  /**
   * Both buttons close the dialog and record a tracking event; only the positive one goes on to
   * the cloud purchase page.
   */
  private void showopenCloudNotify() {
    final NotifyDialog mNotifyDialog = new NotifyDialog(this);
    mNotifyDialog.setButtonText(R.string.OPEN_BUTTON, R.string.OPEN_LATER_BTN);
    mNotifyDialog.show(getString(R.string.HISTORY_VIDEO_NO_FOUND_TF_CARD_TIPS_CLOUDSTROE_3_4_1), v -> {
      mNotifyDialog.dismiss();
      MtaManager.trackCustomEvent(this, "CloudStorage_Pop-ups", "Pop-ups_Not_Purchased_Opened");
      goOpenCLoud();
    }, v -> {
      mNotifyDialog.dismiss();
      MtaManager.trackCustomEvent(this, "CloudStorage_Pop-ups", "Pop-ups_Not_Purchased_Cancel");
    });
    mNotifyDialog.show();
  }

  private boolean isPanoramic;

  public static final int TO_SET_DEVICE = 0x01;

  private static final int TO_SET_PERSPECTIVE = 0x02;

  /**
   * Builds the video view from the factory for this os and wires its touch, snapshot, switcher,
   * help and refresh callbacks.
   */
  private void initPlayView() {
    mHasHDSd = DeviceParamUtil.hasHD_SD(dev.os);
    factory = VideoViewFactoryUtil.getPlayView(this, dev.os);
    // A non-zero view type marks a panoramic view, which uses CameraParam data and mount modes
    // instead of plain scaling.
    isPanoramic = factory.getViewType() != 0;
    videoView = factory.getView();
    if (isPanoramic) {
      // The last round config saved in preferences is applied at once; the two gyro requests below
      // ask the device for fresh values, answered as message 1117 in processMsg.
      String ds = PreferenceUtil.getRoundConfig(ctx, dev.cid);
      setDetails(ds);
      updateDevMountMode();
      //获取设备的陀螺仪配置
      JniPlay.SendBytes(new MsgDevGYROCfgReq(dev.cid, "tly").toBytes());
      JniPlay.SendBytes(new MsgDevGYROCfgReq(dev.cid, "round").toBytes());
    }
    container.addVideoView(videoView);
    videoView.setDrawingCacheEnabled(true);
    addVideoListener();
    initResolution();
    // initResolution must come first, since setReslution sizes the view from devWidth and
    // devHeight.
    setReslution();
    setPlayCtrlBtnStyle(false);
    if (mHasHDSd) {
      LogUtils.i(dev.cid + " 支持切换清晰度 ,当前清晰度为" + PreferenceUtil.getStreamMode(this, dev.cid));
      // Switcher type 1 changes the stream quality; any other type selects a gunball video channel
      // by tab index.
      container.setSwitcherListener(new Switcher.SwitcherListener() {
        @Override public void switcher(View view, int tabIndex, int type) {
          LogUtils.e("msg.get::mode::" + tabIndex);
          if (type == 1) {
            sendStreamMode(tabIndex);
          } else {
            setGunballVideo(tabIndex);
          }
        }
      });
    }
    htbMic.setVisibility(DeviceParamUtil.isSupportTalkBack(dev.os) ? View.VISIBLE : View.GONE);
    htbVoice.setVisibility(DeviceParamUtil.isSupportVoice(dev.os) ? View.VISIBLE : View.GONE);

    container.getCover().setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        if (horizontal) {
          handler.removeMessages(HIDE_CTRL_VIEW_DELAY);
          // In landscape a tap on the cover toggles the controls, but they stay hidden while the
          // rocker panel is open; they hide again after 3000 ms.
          hideCtrlState = !hideCtrlState || mRockerControllerEnabled;
          container.hideLandCtrl(hideCtrlState);
          handler.sendEmptyMessageDelayed(HIDE_CTRL_VIEW_DELAY, 3000);
        }
      }
    });

    container.setHelpListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(ctx, WebViewActivity.class)
            .putExtra("load_from_cache", true)
            .putExtra("web_url", HtmlUrlGetter.getHelpPageUrl(view.getContext())));
      }
    });
    container.setRefreshListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        container.refreshPlay();
      }
    });
  }

  /**
   * Applies a JSON Details string to a panoramic view: an empty string falls back to the top
   * preset, and a string equal to the last applied one is ignored.
   */
  private void setDetails(String ds) {
    if (!isPanoramic) {
      return;
    }
    if (TextUtils.isEmpty(ds)) {
      LogUtils.w("set defult CameraParam ....");
      factory.configV360(CameraParam.getTopPreset());
      return;
    }
    try {
      // devConfig caches the last applied string, so repeated gyro replies with the same content
      // do not reconfigure the view.
      if (ds.equals(devConfig)) {
        return;
      }
      devConfig = ds;
      Details details = new Gson().fromJson(ds, Details.class);
      // For os 135 the video size in the details is overridden to 2048 by 1536 before the camera
      // parameters are computed.
      if (dev.os == 135) {
                details.videoHeight = 1536;
                details.videoWidth = 2048;
      }
      if (details != null) {
        CameraParam cm = PlayUtils.getInstance().getCameraParam(details, dev.os);
        LogUtils.i(dev.cid + " setConfigV360:" + details);
        factory.configV360(cm);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void addVideoListener() {
    factory.setVideoEventListener(new VideoViewFactory.VideoEventListener() {
      // Touches are passed to onTouchEventReflect, which always consumes them.
      @Override public boolean onTouch(View v, MotionEvent event) {
        return onTouchEventReflect(event);
      }

      @Override public void onSingleTap(float x, float y) {
        clickVideoView();
      }

      @Override public void onSnapshot(Bitmap bitmap, boolean shouldSave) {
        if (bitmap == null) {
          return;
        }

        if (shouldSave) {
          savePic(bitmap);
        } else {
          Bitmap newbitmap = BitmapUtil.mergeBitmap(bitmap);
          Message msg = handler.obtainMessage(HANDLE_PIC, newbitmap);
          // handleMessage is called directly rather than sent, so the cover is set at once on the
          // calling thread.
          handler.handleMessage(msg);
          saveBitmaptoCache(newbitmap);
        }
      }

      @Override public void onTakeSnapshot(Bitmap bitmap, boolean shouldSave) {
        if (bitmap == null) {
          return;
        }
        if (shouldSave) {
          // Screenshot-button snapshots (shouldSave true) go to a file; stop and pause snapshots
          // become the cover and are cached for showDefultImg.
          savePic(bitmap);
        } else {
          Message msg = handler.obtainMessage(HANDLE_PIC, bitmap);
          handler.handleMessage(msg);
          saveBitmaptoCache(bitmap);
        }
      }
    });
  }

  private double downX = 0;

  private double downY = 0;

  private boolean isCanMove = false;

  /**
   * Handles pan and pinch zoom on the video view and detects taps. A tap counts only on a
   * single-finger release with no pan while zoomed and no pinch since the first finger went down.
   */
  public boolean onTouchEventReflect(MotionEvent event) {
    int tempPointCount = event.getPointerCount();
    if (videoView == null) return true;
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        point_num = 1;//第一个按下
        downX = event.getX();
        downY = event.getY();
        isCanMove = true;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // The finger distance at the second touch is the starting point for the pinch scale
        // change.
        oldDist = spacing(event);
        point_num++; //第二个按下
        break;
      case MotionEvent.ACTION_POINTER_UP:
        point_num--; //抬起其中一个点
        break;
      case MotionEvent.ACTION_UP:
        point_num = 0; //两个均抬起
        // A release counts as a pan only when the view is zoomed past 1 and the finger moved more
        // than 1 px on either axis.
        if (videoView.getScaleX() > 1 && (Math.abs(event.getX() - downX) > 1 || Math.abs(event.getY() - downY) > 1)) {
          isMoving = true;
        } else {
          isMoving = false;
        }
        if (tempPointCount == 1 && !isMoving && isCanMove) { //说明处理第一个手指的操作
          clickVideoView();
        }
        // isCanMove is set to false by a pinch; it is reset here so the next gesture can pan and
        // tap again.
        isCanMove = true;
        downX = 0;
        downY = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        if (point_num == 1) {
          // The offset is measured from the original down point, which is not updated during the
          // move, so it is added to the current pivot again on every move event.
          float moveX = (float) (downX - event.getX());
          float moveY = (float) (downY - event.getY());
          if (isCanMove) setSelfPivot(moveX, moveY);
        } else if (point_num == 2) {
          moveDist = spacing(event);
          // Each move event adds the distance change since the previous two-finger event to the
          // current scale, and oldDist then takes the new distance. The change is divided
          // by the view width. For example, a 216 px spread on a 1080 px view adds 0.2.
          double scale = moveDist - oldDist;
          float propotion = (float) (videoView.getScaleX() + scale / videoView.getWidth());
          oldDist = moveDist;
          // Scales strictly between 1 and 10 are applied and anything below 1 snaps back to 1; a
          // result of 10 or more leaves the scale unchanged.
          if (propotion > 1 && propotion < 10) {
            setScale(propotion);
          } else if (propotion < 1) {
            setScale(1);
          }
          float moveX = (float) (downX - event.getX());
          float moveY = (float) (downY - event.getY());
          setSelfPivot(moveX, moveY);
          isCanMove = false;
        }
        break;
    }
    return true;
  }

  /**
   * 控制拉伸的边界
   */
  private void setSelfPivot(float moveX, float moveY) {
    // Moving the pivot shifts which part of the zoomed view is visible. The new pivot is kept
    // inside the view: negative parts are set to 0 and overshoots are capped at the width or
    // height, so on a 1080 px wide view a pivot of 1000 moved by 200 becomes 1080.
    float x = videoView.getPivotX() + moveX;
    float y = videoView.getPivotY() + moveY;

    //控制边界
    if (x < 0 && y < 0) {
      setPivot(0, 0);
    } else if (x > 0 && y < 0) {
      setPivot(x > videoView.getWidth() ? videoView.getWidth() : x, 0);
    } else if (x < 0 && y > 0) {
      setPivot(0, y > videoView.getHeight() ? videoView.getHeight() : y);
    } else {
      setPivot(x > videoView.getWidth() ? videoView.getWidth() : x, y > videoView.getHeight() ? videoView.getHeight() : y);
    }
  }

  /**
   * 计算两个触摸点的距离
   *
   * @param event
   * @return
   */
  private double spacing(final MotionEvent event) {
    // Returns 0 unless exactly two pointers are down, so a third finger does not produce a
    // distance.
    if (event.getPointerCount() == 2) {
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return Math.sqrt(x * x + y * y);
    } else {
      return 0;
    }
  }

  /**
   * 调整控件默认的基准点 ，设置放大或缩小的中心基准
   *
   * @param X 横坐标
   * @param Y 纵坐标
   */
  public void setPivot(float X, float Y) {
    videoView.setPivotX(X);
    videoView.setPivotY(Y);
  }

  /**
   * 设置缩放的大小 在setPivot之后设置
   *
   * @param propotion 缩放的倍数
   */
  public void setScale(float propotion) {
    videoView.setScaleX(propotion);
    videoView.setScaleY(propotion);
  }

  private void savePic(Bitmap bitmap) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    // The file is named with a 14-digit local timestamp, so two shots in the same second share a
    // name.
    final String url = PathGetter.getJiaFeiGouPhotos() + format.format(new Date()) + ".png";
    BitmapUtil.saveBitmap2file(bitmap, url);
    // Copying to the camera folder and notifying the system run on a worker thread; the shutter
    // animation message is sent straight away without waiting.
    new Thread(new Runnable() {
      @Override public void run() {
        Utils.saveFileToDCIMCamera(ctx, new File(url), true);
        Utils.sendBroad2System(ctx, url);
      }
    }).start();
    handler.sendEmptyMessage(HANDLE_SAVE_PIC);
  }

  private void savePicAnimation() {
    // Posted to root so the animation starts after the current layout pass.
    root.post(new Runnable() {
      @Override public void run() {
        new ShotPhotoAnimation(ctx, root);
      }
    });
  }

  private boolean isBackBitmap(Bitmap bitmap) {
    Random rand = new Random();
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    long now = now();
    int count = 0;
    boolean isBlack = true;
    do {
      int w = rand.nextInt(width);
      int h = rand.nextInt(height);
      int p = bitmap.getPixel(w, h);
      if (p != 0) {
        isBlack = false;
      }
      ++count;
    } while (count < 100 && isBlack);

    LogUtils.w("计算黑图用时： " + (now() - now) + " 黑图？" + " " + isBlack);
    return isBlack;
  }

  private void clickVideoView() {
    // A pending auto-hide is cancelled first so the new state gets a full 3000 ms before the timed
    // hide.
    handler.removeMessages(HIDE_CTRL_VIEW_DELAY);
    hideCtrlState = !hideCtrlState;
    if (horizontal) {
      // In landscape an open rocker panel keeps the controls hidden whatever the toggle gives.
      hideCtrlState = hideCtrlState || mRockerControllerEnabled;
      container.hideLandCtrl(hideCtrlState);
    } else {
      container.hideCtrl(hideCtrlState);
    }
    handler.sendEmptyMessageDelayed(HIDE_CTRL_VIEW_DELAY, 3000);
  }

  /**
   * Runs all timed work for the screen on the main looper: auto-play retries, wake-up polling,
   * replays, control hiding, cover images and speaker routing. It holds the activity through a
   * WeakReference and returns early when it is gone.
   */
  private class WeakHandler extends Handler {
    private WeakReference<PlayerVideoActivity> weak;

    WeakHandler(PlayerVideoActivity av) {
      weak = new WeakReference<>(av);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      PlayerVideoActivity av = weak.get();
      if (av == null) return;
      switch (msg.what) {
        // Posted from onStart's open callback: while APPContants.isHistory is true this
        // reschedules itself every 200 ms, and once it is false live play starts with the gunball
        // switcher reset to tab 0.
        case 1111:
          //自动播放
          LogUtils.e("PlayerVideoActivityactivity::::开溜");
          if(APPContants.isHistory){
            handler.sendEmptyMessageDelayed(1111,200);
          }else{
            if (loader.hasProperty(dev.os, "GUNBALL")) {
              container.setSwitcherIndex(0);
            }
            container.setPlayerUiChecked(true);
            startPlay();
          }
          // startPlay schedules the sleep-status polling itself when the device needs it.
          break;
        // Each poll queries data point 540; the reply reaches onDpCallback, which ends both loops
        // when the status is 0.
        case HANDLE_GET_SLEEP_STATUS:
          DPManager.get().querySingleDP(dev.cid, 540L, now());
          if (!isBacked && isAppeared) {
            // About 20 polls 500 ms apart. After the last one the code stops waiting and connects
            // to the device anyway on a worker thread; if the page is closing or not visible, the
            // loop simply stops.
            if (++wakeupSecond < 20) {
              handler.sendEmptyMessageDelayed(HANDLE_GET_SLEEP_STATUS, 500);
            } else {
              handler.removeMessages(HANDLE_GET_SLEEP_STATUS);
              handler.removeMessages(HANDLE_SEND_WAKEUP_CMD);
              new Thread(new Runnable() {
                @Override public void run() {
                  LogUtils.e(TAG + "wakeup timeout...connectToPeer");
                  PlayUtils.getInstance().connectToPeer(dev.cid, false, dev.os, 0);
                }
              }).start();
            }
          }
          break;
        case HANDLE_SEND_WAKEUP_CMD:
          // startPlay sends the first command directly, and this loop adds five more one second
          // apart, six in total, unless the page closes or the app goes to the background.
          sendWakeupCmd();
          if (!isBacked && !AppBackgroundChecker.getInstance().isBackground()) {
            if (++sendWakeupSecond < 5) {
              handler.sendEmptyMessageDelayed(HANDLE_SEND_WAKEUP_CMD, 1000);
            } else {
              handler.removeMessages(HANDLE_SEND_WAKEUP_CMD);
            }
          }
          break;
        case HANDLE_RE_PLAY:
          av.container.refreshPlay();
          break;
        case HIDE_CTRL_VIEW_DELAY:
          av.hideCtrlState = true;
          if (av.horizontal) {
            av.container.hideLandCtrl(true);
          } else {
            av.container.hideCtrl(true);
          }
          break;
        case HANDLE_PIC:
          av.container.setCoverImg((Bitmap) msg.obj);
          break;
        case HANDLE_SAVE_PIC:
          av.savePicAnimation();
          break;
        case HANDLE_SPEARK:
          // The audio manager is looked up again here because onDestroy sets it to null and this
          // message can arrive late.
          if (av.audioManager == null) {
            av.audioManager = (AudioManager) av.getSystemService(Context.AUDIO_SERVICE);
          }
          if (av.isConnectHeadsetPlug) {
            av.audioManager.setSpeakerphoneOn(false);
          } else {
            av.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            av.audioManager.setSpeakerphoneOn(true);
          }
          break;
      }
    }
  }

  private void saveBitmaptoCache(Bitmap bitmap) {
    // Keyed by device cid; showDefultImg reads this entry back as the cover when the page is shown
    // again.
    LruCacheUtils.savePicToMemory(dev.cid, bitmap);
  }

  /**
   * 初始化分辨率
   */
  private void initResolution() {
    // The stored value is either WIDTHxHEIGHT or some text followed by a comma and WIDTHxHEIGHT;
    // for example 1280x720 gives devWidth 1280 and devHeight 720. With nothing stored, the
    // previous sizes are kept.
    String resolution = PreferenceUtil.getResolution(this, dev.cid);
    if (TextUtils.isEmpty(resolution)) {
      return;
    }
    if (resolution.contains(",")) {
      String[] parts = resolution.split(",")[1].split("x");
      devWidth = StringUtils.toInt(parts[0]);
      devHeight = StringUtils.toInt(parts[1]);
    } else {
      String[] parts = resolution.split("x");
      devWidth = StringUtils.toInt(parts[0]);
      devHeight = StringUtils.toInt(parts[1]);
    }
  }

  protected void handleSystemBar() {
    // Landscape adds FLAG_FULLSCREEN to hide the status bar and portrait clears it; the new
    // attributes take effect only through setAttributes.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    if (!horizontal) {
      params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

    } else {
      //取消状态栏
      params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
    getWindow().setAttributes(params);
  }

  private String getCacheKey() {
    return CacheUtil.getVideoPreviewKey(PreferenceUtil.getBindingPhone(ctx) + dev.cid);
  }

  private TextureView videoView;

  private String devConfig;

  private void testRX() {
    addDisposable(RxUdp.get().sendPing(new ClientUDP.JFG_PING("").getBytes())
        .observeOn(Schedulers.io())
        .filter(new Predicate<ClientUDP.JFG_PONG>() {
          @Override public boolean test(ClientUDP.JFG_PONG pong) throws Exception {
            return pong.mCid.equals(dev.cid);
          }
        })
        .firstElement()
        .flatMapObservable(new Function<ClientUDP.JFG_PONG, ObservableSource<ClientUDP.JFG_F_PONG>>() {
          @Override
          public ObservableSource<ClientUDP.JFG_F_PONG> apply(ClientUDP.JFG_PONG jfg_pong) throws Exception {
            return RxUdp.get().sendFPing(new ClientUDP.JFG_F_PING(jfg_pong.mCid).getBytes());
          }
        })
        .filter(new Predicate<ClientUDP.JFG_F_PONG>() {
          @Override public boolean test(ClientUDP.JFG_F_PONG pong) throws Exception {
            return pong.mCid.equals(dev.cid);
          }
        })
        .firstElement().subscribe(new Consumer<ClientUDP.JFG_F_PONG>() {
      @Override
      public void accept(ClientUDP.JFG_F_PONG pong) throws Exception {
        LogUtils.e(pong.toString());
      }
    }));
  }

  /**
   * 设置播放 控件可点 不可点
   *
   * @param isPlaying
   */
  private void setPlayCtrlBtnStyle(boolean isPlaying) {
    // Every control that needs a live stream is enabled or disabled together with the play state.
    ll_screenshot.setEnabled(isPlaying);
    hsaveSnapShot.setEnabled(isPlaying);
    ll_fullscreen.setEnabled(isPlaying);
    ll_infrared.setEnabled(isPlaying);
    ll_share.setEnabled(isPlaying);
    zoomScreen.setEnabled(isPlaying);
    tbMic.setEnabled(isPlaying);
    tbVoice.setEnabled(isPlaying);
    htbMic.setEnabled(isPlaying);
    htbVoice.setEnabled(isPlaying);

    // When playback stops, the mic and voice toggles are cleared and the quick-menu talk and
    // listen icons are deselected, because those icons mirror the toggles and are read back in
    // onClick.
    if (!isPlaying) {
      tbMic.setChecked(false, false);
      htbMic.setChecked(false, false);

      //记录对讲开关状态
      ImageView iv_icon = talkVideo.findViewById(R.id.iv_icon);
      iv_icon.setSelected(false);

      tbVoice.setChecked(false, false);
      htbVoice.setChecked(false, false);
      //记录声音开关状态
      ImageView voiceVideo = listenVideo.findViewById(R.id.iv_icon);
      voiceVideo.setSelected(false);

      // An open landscape rocker panel is closed as well, which also shows the quality switcher
      // again for HD/SD devices.
      if (horizontal) {
        onLandCloseRockerPanelClicked();
      }
    }
  }

  private void showDefultImg() {

    // An offline device shows the offline error instead of a cover image.
    if (!DeviceParamUtil.isDevOnLine(dev.net)) {
      setExceptionStyle(R.string.OFFLINE_ERR);
      return;
    }

    container.resetPlayCtrl();
    // The cover comes from the last snapshot cached for this cid, or a loading background when
    // there is none.
    String url = LruCacheUtils.isExit(dev.cid);
    if (!TextUtils.isEmpty(url)) {
      Bitmap mImage = LruCacheUtils.getPicFromMemory(dev.cid);
      container.getCover().setImageBitmap(mImage);
    } else {
      container.getCover().setBackgroundResource(R.drawable.bg_loading);
    }
  }

  private void formatSdCard() {
    // Formatting needs a logged-in session; otherwise a no-network toast with the current message
    // id is shown.
    if (!MyApp.getIsLogin()) {
      ToastUtil.showFailToast(ctx, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
      return;
    }
    mProgressDialog.showDialog(getString(R.string.SD_INFO_2));
    MsgCidSdcardFormat format = new MsgCidSdcardFormat(dev.cid);
    // The request goes out over the web socket; the reply is message 119 in processMsg, which
    // closes the progress dialog opened here.
    ContextUtils.getContext().wsRequest(format.toBytes());
    LogUtils.i("format sdcard: " + format.toString());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 1111){
          LogUtils.e("PlayerVideoActivityactivity::::onActivityResult");
      }
    // Results that are not RESULT_OK are ignored, so a cancelled settings page changes nothing.
    if (resultCode != RESULT_OK) return;
    switch (requestCode) {
      case TO_SET_DEVICE:
        String change = data.getStringExtra("handler");
        // The settings page reports what changed in the handler extra: alias updates the title,
        // and unbindcid closes this page.
        if (TextUtils.equals(change, "alias")) {
          dev.alias = data.getStringExtra("alias");
          tb_title.setTitle(dev.getFinalAlias());
        } else if (TextUtils.equals(change, "unbindcid")) {
          isBacked = true;
          finish();
        }
        break;
      case TO_SET_PERSPECTIVE:
        // The mount mode saved by the perspective page is sent twice: as a gyro config over the
        // web socket and as a UDP broadcast to port 10008 for devices on the local network.
        int mode = PreferenceUtil.getPerspectiveMode(this, dev.cid);
        MsgDevGYROCfgSet msgDeviceRound = new MsgDevGYROCfgSet();
        msgDeviceRound.key = "tly";
        msgDeviceRound.callee = dev.cid;
        msgDeviceRound.mode = mode + "";
        ContextUtils.getContext().wsRequest(msgDeviceRound.toBytes());

        final ClientUDP.JFG_MSG_SET_MOUNT_MODE jfg_msg_set_mount_mode =
            new ClientUDP.JFG_MSG_SET_MOUNT_MODE(dev.cid, (byte) mode);
        try {
          ClientUDP.getInstance()
              .send(jfg_msg_set_mount_mode.getBytes(), InetAddress.getByName("255.255.255.255"),
                  10008, 3);
        } catch (UnknownHostException e) {
          LogUtils.d("send mode: " + e.getLocalizedMessage());
        }
        break;
    }
  }

  /**
   * Handles player and protocol events from the base session; what indexes into MSG_TO_UI, so
   * values outside its range are dropped.
   */
  @Override public void handleMsg(int what, Object obj) {
    super.handleMsg(what, obj);
    Log.e(TAG, "handleMsg,msgId:" + what + ",data:" + obj);
    CallMessageCallBack.MSG_TO_UI[] uis = CallMessageCallBack.MSG_TO_UI.values();
    if (what >= uis.length) {
      return;
    }
    switch (uis[what]) {
      case NOTIFY_RESOLUTION:
        // The payload is the text form of the stream resolution; it is stored, parsed and applied
        // before rendering starts, so the first frame is drawn at the right size.
        String result = new String((byte[]) obj);
        LogUtils.i("resolution: " + result);
        PreferenceUtil.setResolution(this, dev.cid, result);
        initResolution();
        setReslution();
        //开始绘制
        PlayUtils.getInstance().startRender(dev.cid + TAG, videoView);
        container.showCtrlViewByIndex(0);

        // Playback only counts as running from here on: the cover and controls are hidden and the
        // play-state listener enables the play controls and rocker.
        isPlaying = true;
        hideCtrlState = true;
        container.hideCtrl(true);
        container.hideCover(true);
        playStateListener.onPlayerStateChange(isPlaying);
        updateDevMountMode();
        break;
      case NOTIFY_RTCP:
        String data = new String((byte[]) obj);

        // The report is split on x; its first field is the frame rate and all fields are passed to
        // the flow display.
        String[] split = data.split("x");

        int frameRate = StringUtils.toInt(split[0]);
        container.setFlowValue(split);
        //数据正常则隐藏背景
        if (frameRate != 0) {
          recvZeroFrameRate = 0;
          if (isPlaying) {
            // A non-zero frame rate ends loading, and the loading view is swapped for the normal
            // controls only if it was still showing.
            if (isLoading) {
              container.showCtrlViewByIndex(0);
              container.hideCtrl(true);
            }
          }
          isLoading = false;
        } else {
          recvZeroFrameRate += 1;
          // After 10 zero reports in a row, an HD/SD device in mode 2 or 0 falls back to SD and
          // replays after 10 ms; any other device disconnects, shows a failure and replays after
          // 3000 ms.
          if (recvZeroFrameRate >= 10) {
            int delay = 10;
            recvZeroFrameRate = 0;
            if (DeviceParamUtil.hasHD_SD(dev.os) && (PreferenceUtil.getStreamMode(ctx, dev.cid) == 2 || PreferenceUtil.getStreamMode(ctx,
                dev.cid) == 0))
            {
              HDChangeToSD();
            } else {
              LogUtils.i("RTCP 10s time out , disconnect");
              PlayUtils.getInstance().disconnect(dev.cid);
              delay = 3000;
              setExceptionStyle(R.string.UPDATE_FAIL);
            }
            handler.sendEmptyMessageDelayed(HANDLE_RE_PLAY, delay);
          }
        }
        break;
      case RECV_DISCONN:
        byte[] reason = (byte[]) obj;
        LogUtils.i("recv disconnect " + StringUtils.toInt(new String(reason)));
        // A disconnect always stops playback and schedules a replay in 3000 ms; the reason code
        // only picks which error text is shown.
        isPlaying = false;
        playStateListener.onPlayerStateChange(isPlaying);
        PlayUtils.getInstance().disconnect(dev.cid);
        handler.sendEmptyMessageDelayed(HANDLE_RE_PLAY, 3000);
        // Reason 102 shows a disconnect text, 100 and 101 the offline text, and 103 and any other
        // code the no-network text.
        switch (StringUtils.toInt(new String(reason))) {
          case 102:
            LogUtils.e("discount by CAUSE_PEERINCONNECT! " + getString(R.string.UPDATE_DISCONNECT));
            setExceptionStyle(R.string.UPDATE_DISCONNECT);
            break;
          case 100:
            LogUtils.e("discount by CAUSE_PEERNOTEXIST! " + getString(R.string.OFFLINE_ERR));
            setExceptionStyle(R.string.OFFLINE_ERR);
            break;
          case 101:
            LogUtils.e("discount by CAUSE_PEERDISCONNECT!");
            setExceptionStyle(R.string.OFFLINE_ERR);
            break;
                /*呼叫方未登录*/
          case 103:
            LogUtils.e("discount by CAUSE_CALLER_NOTLOGIN! " + getString(R.string.GLOBAL_NO_NETWORK));
            setExceptionStyle(R.string.GLOBAL_NO_NETWORK);
            break;
          default:
            setExceptionStyle(R.string.GLOBAL_NO_NETWORK);
            LogUtils.e("discount by RECV_DISCONN DEFAULT! " + getString(R.string.GLOBAL_NO_NETWORK));

            break;
        }
        break;
      case TRANSPORT_FAILED:
        LogUtils.i("TRANSPORT_FAILED ,disConnect  ");
        PlayUtils.getInstance().disconnect(dev.cid);
        // For an offline device only the offline error is shown and no replay is scheduled; an
        // online one either falls back to SD or shows a failure, then replays after 3000 ms.
        if (!DeviceParamUtil.isDevOnLine(dev.net)) {
          setExceptionStyle(R.string.OFFLINE_ERR);
        } else {
          if (DeviceParamUtil.hasHD_SD(dev.os) && (PreferenceUtil.getStreamMode(ctx, dev.cid) == 2 || PreferenceUtil.getStreamMode(ctx,
              dev.cid) == 0))
          {
            HDChangeToSD();
          } else {
            setExceptionStyle(R.string.UPDATE_FAIL);
          }
          handler.sendEmptyMessageDelayed(HANDLE_RE_PLAY, 3000);
        }
        break;
      case MSGPACK_MESSAGE:
        if (dev == null) {
          return;
        }
        // Only MsgHeader payloads carry a message id that processMsg can dispatch.
        if (!(obj instanceof MsgHeader)) {
          return;
        }
        MsgHeader header = (MsgHeader) obj;
        processMsg(header.msgId, header, obj);
        break;
      default:
        break;
    }
  }

  private void HDChangeToSD() {
    // Switches to stream mode 1 both on the device and in preferences. For gunball devices the
    // switcher tab is left as it is, since their tabs pick video channels.
    LogUtils.i("hd change to sd ...");
    if (!loader.hasProperty(dev.os, "GUNBALL")) {
      container.setSwitcherIndex(1);
    }
    sendStreamMode(1);
    ToastUtil.showToast(ctx, getString(R.string.SWITCH_SD_LOW));
    container.showCtrlViewByIndex(1);
    container.hideCtrl(false);
    // Loading is set again so the first non-zero frame rate after the switch hides the loading
    // view.
    isLoading = true;
  }

  /**
   * Dispatches protocol messages by id. Most cases first check that the message names this
   * device's cid, so updates for other devices leave dev untouched.
   */
  private void processMsg(int msgId, MsgHeader msg, Object obj) {
    switch (msgId) {
      case 114:
        MsgSyncSdcard msgSyncCidSDcard = (MsgSyncSdcard) obj;
        if (TextUtils.equals(dev.cid, msgSyncCidSDcard.caller)) {
          // The SD state and error are refreshed from this message; they decide later whether
          // history opens the SD page or a format prompt.
          dev.sdcard = msgSyncCidSDcard.sdcard;
          dev.err = msgSyncCidSDcard.err;
        }
        break;
      case 1057:
      case 1059:
        // A config reply updates vid only when it names this device and ret is 0.
        MsgDeviceConfig md = (MsgDeviceConfig) msg;
        if (TextUtils.equals(dev.cid, md.cid) && md.ret == 0) {
          dev.vid = md.vid;
        }
        break;
      case 119:
        // The format progress dialog is closed for any format reply, even one for another device.
        mProgressDialog.dismissDialog();
        MsgCidSdcardFormatRsp format = (MsgCidSdcardFormatRsp) msg;
        if (TextUtils.equals(dev.cid, format.caller)) {
          dev.sdcard = format.sdcard;
          dev.err = format.err;
          // The result toast is shown only when this activity is the first one per
          // ActivityCollectorUtils; sdcard 0 or a non-zero err counts as a failed format.
          if (ActivityCollectorUtils.isFirst(PlayerVideoActivity.this)) {
            if (dev.sdcard == 0 || dev.err != 0) {
              ToastUtil.showFailToast(PlayerVideoActivity.this, getString(R.string.SD_ERR_3));
            } else {
              ToastUtil.showSuccessToast(PlayerVideoActivity.this, getString(R.string.SAVE));
            }
          }
        }
        break;
      case 1009:
        MsgSyncLogout logout = (MsgSyncLogout) msg;
        // The session is logged out first; trigger ids 1010 and 1007 show the password-changed
        // notice, and any other value the session-missing notice.
        MyApp.logout(PlayerVideoActivity.this);
        if (logout.trigger_id == 1010 || logout.trigger_id == 1007) {
          MyApp.showForceNotifyDialog(PlayerVideoActivity.this, getString(R.string.PWD_CHANGED));
        } else {
          MyApp.showForceNotifyDialog(PlayerVideoActivity.this, getString(R.string.RET_ESESSION_NOT_EXIST));
        }
        break;
      case 1065:
        MsgSyncCidOffline syncCidOffline = (MsgSyncCidOffline) msg;
        if (TextUtils.equals(dev.cid, syncCidOffline.cid)) {
          // An offline message clears the network state so the history entry is disabled until an
          // online message arrives.
          dev.net = 0;
          dev.netName = "";
          historyVideo.setEnabled(DeviceParamUtil.isDevOnLine(dev.net));
        }
        break;
      case 1064:
        MsgSyncCidOnline syncCidOnline = (MsgSyncCidOnline) msg;
        if (TextUtils.equals(dev.cid, syncCidOnline.cid)) {
          dev.net = syncCidOnline.net;
          dev.netName = syncCidOnline.name;
          dev.version = syncCidOnline.version;
          historyVideo.setEnabled(DeviceParamUtil.isDevOnLine(dev.net));
        }
        break;
      case 1066:
        final MsgPush push = (MsgPush) msg;
        if (!TextUtils.equals(dev.cid, push.cid)) return;
          switch (push.push_type) {
          case 7:
          case 13:
              // Push type 7 marks the SD card absent (0) and type 13 present (1); both copy the
              // push's error value.
              dev.sdcard = push.push_type == 7 ? 0 : 1;
              dev.err = push.err;
            break;
          default:
            break;
        }
        break;
      case 1117:
        // Gyro replies: a tly value is saved as the perspective mode only when it is non-empty and
        // all digits, and a round value is saved and then applied through setDetails.
        if (msg.caller.equals(dev.cid)) {
          if (msg instanceof MsgDevGYROCfgRspTly) {
            String tly = ((MsgDevGYROCfgRspTly) msg).value;
            if (tly != null && TextUtils.isDigitsOnly(tly) && !tly.isEmpty()) {
              PreferenceUtil.setPerspectiveMode(ctx, dev.cid, Integer.parseInt(tly));
            }
            updateDevMountMode();
          } else if (msg instanceof MsgDevGYROCfgRspRound) {
            byte[] round = ((MsgDevGYROCfgRspRound) msg).value;
            if (round != null) PreferenceUtil.setRoundConfig(ctx, dev.cid, new String(round));
            String data = PreferenceUtil.getRoundConfig(ctx, dev.cid);
            setDetails(data);
          }
        }
        break;
      case 15011:
            Log.i(TAG,"MID_REGISTER_FACE_PUSH 注册人脸收到15011回复 ");
        RegisterFacePush facePush = (RegisterFacePush) msg;
        // A result of 0 records a new registration for this device and shows the face dot when
        // that view exists.
        if (facePush.getResult() == 0) {
          PreferenceUtil.setHasNewRegister(PlayerVideoActivity.this, dev.cid, true);
          if (faceMenuDot != null) {
            faceMenuDot.setVisibility(View.VISIBLE);
          }
        }
        break;
    }
  }

  private void updateDevMountMode() {
    // Perspective 1 selects the wall mount mode and any other value the top mount mode.
    perspective = PreferenceUtil.getPerspectiveMode(ctx, dev.cid);
    int tiltState = perspective;
    factory.setMountMode(tiltState == 1 ? VideoViewFactory.MountMode.WALL : VideoViewFactory.MountMode.TOP);
  }

  @Override public boolean isSystemTitle() { return true; }

  @OnClick(R.id.ico_setting) public void toSettings() {
    startActivityForResult(new Intent(ctx, DeviceSettingActivity.class).putExtra("CIDINFO", dev.cid), TO_SET_DEVICE);
  }

  @OnClick({R.id.screen_shot, R.id.ico_land_shot}) public void screenshot(View v) {
    // Screenshot buttons ask for a saved snapshot at the stream resolution; the result comes back
    // through onTakeSnapshot or onSnapshot with shouldSave true.
    factory.takeSnapshot(true, devWidth, devHeight);
  }

  @OnClick(R.id.ll_fullscreen) public void onFullscreen(View v) {
    // Landscape is entered only while playing, which also covers the loading phase since startPlay
    // sets isPlaying at once.
    if (isPlaying) {
      setHorizontalStyle(false);
    }
  }

  /**
   * Current infrared choice, filled by getInfraredType and by the dialog; values outside 0 to 3
   * from the device are stored as 0.
   */
  int infraferType = 0;

  @OnClick(R.id.ll_infrared) public void infraredBtnAction(View v) {
    //红外设置
    new LuInfraredDialog(this, infraferType, new LuInfraredDialog.LuInfraredDialogInterface() {

      @Override public void willChangeInfraredValue(int id) {
        infraferType = id;
        try {
          // The new value is written to data point 575; the toast is shown as soon as the request
          // is issued, without waiting for the device.
          DPManager.get().setSingleDP(dev.cid, 575L, MsgPackUtils.pack(id));
          ToastUtil.showToast(PlayerVideoActivity.this, getString(R.string.PWD_OK_2));
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }).show();
  }

  @OnClick(R.id.iv_zoom) public void onZoomScreen(View v) {
    if (isPlaying) {
      setVerticalStyle();
    }
  }

  void showNotify(String msg) {
    if (nofitySdDlg == null) {
      nofitySdDlg = new NotifyDialog(this);
      nofitySdDlg.setButtonText(R.string.OPEN_BUTTON, R.string.CANCEL);
    }
    nofitySdDlg.show(msg, v -> {
      goOpenCLoud();
      nofitySdDlg.dismiss();
    }, v -> {
      nofitySdDlg.dismiss();
    });
  }

  private void goOpenCLoud() {
    // Page type 3 on the cloud page for this device.
    new OssJumper.OssJumperBuilder(PlayerVideoActivity.this).setPageType(3).setCid(dev.cid).build().jump();
  }

  /**
   * True between onStart and onStop; the sleep-status loop and the wake-up reply connect only
   * while it is set.
   */
  boolean isAppeared = false;

  /**
   * Keeps the portrait toggle, the landscape toggle and the quick-menu listen icon in step, then
   * applies the new speaker state locally and on the device.
   */
  @OnCheckedChanged({ R.id.tb_horizontal_voice, R.id.tb_voice }) public void changeVoice(CompoundButton compoundButton, boolean isChecked) {
    LogUtils.i("isChecked : " + isChecked);
    tbVoice.setChecked(isChecked, false);
    htbVoice.setChecked(isChecked, false);
    //记录声音开关状态
    ImageView voiceVideo = listenVideo.findViewById(R.id.iv_icon);
    voiceVideo.setSelected(isChecked);

    JniPlay.EnableSpeaker(isChecked);
    if (isChecked) audioManager.setSpeakerphoneOn(true);
    // The device receives both audio states at once, so the current mic toggle is sent along with
    // the new speaker state.
    JniPlay.SendBytes(new MsgAudioControl(dev.cid, isChecked, tbMic.isChecked()).toBytes());
    requestAudioFocus(isChecked);
  }

  private void requestAudioFocus(boolean isChecked) {
    // Focus is requested on the voice-call stream when audio turns on and given up when it turns
    // off; in both cases speaker routing is reapplied one second later.
    if (isChecked) {
      audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
    } else {
      audioManager.abandonAudioFocus(audioFocusChangeListener);
    }
    handler.sendEmptyMessageDelayed(HANDLE_SPEARK, 1000);
  }

  boolean wantOpenMic = false;

  @OnCheckedChanged({ R.id.tb_horizontal_mic, R.id.tb_mic }) public void changeMic(CompoundButton compoundButton, boolean isChecked) {
    // The request is kept in a field so the permission callback, which may run after another
    // toggle, opens or closes the mic to the latest wish.
    this.wantOpenMic = isChecked;
    boolean has = hasPermission(new String[]{"android.permission.RECORD_AUDIO"});
    if (has) {
      openMic(wantOpenMic);
    } else {
      AuthDialog.show(this, getString(R.string.sound_auth), new AuthDialog.AuthDialogListener() {
        @Override public void agree() {
          requestPermission(new String[]{"android.permission.RECORD_AUDIO"}, new BaseActivity.PermissionsCall() {
            @Override public void okPermissions() {
              openMic(wantOpenMic);
            }

            @Override public void notPermissions(ArrayList<String> arrayList) {

            }
          });
        }

        @Override public void disAgree() {

        }
      });
    }
  }

  /**
   * Mirrors changeVoice for the microphone: syncs both toggles and the talk icon, enables the mike
   * and sends the combined audio state.
   */
  private void openMic(boolean isChecked) {
    LogUtils.e("isChecked : " + isChecked);
    tbMic.setChecked(isChecked, false);
    htbMic.setChecked(isChecked, false);
    //记录对讲开关状态
    ImageView talkVideoIv = talkVideo.findViewById(R.id.iv_icon);
    talkVideoIv.setSelected(isChecked);

    JniPlay.EnableMike(isChecked);
    JniPlay.SendBytes(new MsgAudioControl(dev.cid, tbVoice.isChecked(), isChecked).toBytes());
    requestAudioFocus(true);
  }


    /**
     * Called when the play button changes; stopping takes a snapshot first so the last frame
     * becomes the cover before setStopStyle disconnects.
     */
    @Override
    public void onPlayButtonUiChanged(CompoundButton buttonView, boolean isChecked) {
        container.setPlayerUiChecked(isChecked);
        if (isChecked) {
            startPlay();
        } else {
            factory.takeSnapshot(false, devWidth, devHeight);
            setStopStyle();
        }
    }

  public void startPlay() {
        // Returns if already playing or connecting, since isPlaying is set at the end of this
        // method before any frame arrives.
        if (isPlaying) {
            return;
        }
    LogUtils.i("onPlayButtonUiChanged");
    // Devices with the LITEOS_DEVICE property get a wake-up command and two timed loops (status
    // every 500 ms, wake-up every second) and are only connected once awake or after the loops run
    // out; others connect at once.
    if (loader.hasProperty(dev.os, "LITEOS_DEVICE")) {
      LogUtils.i("is liteos device, connectToPeer after 3 second");
      sendWakeupCmd();
      wakeupSecond = 0;
      handler.sendEmptyMessageDelayed(HANDLE_GET_SLEEP_STATUS, 500);
      sendWakeupSecond = 0;
      handler.sendEmptyMessageDelayed(HANDLE_SEND_WAKEUP_CMD, 1000);

    } else {
      LogUtils.i("is not liteos device, connectToPeer now");
            PlayUtils.getInstance().connectToPeer(dev.cid, false, dev.os, 0);
    }
    if (DeviceParamUtil.hasHD_SD(dev.os)) {
      container.hideSwitch(false);
      if (!loader.hasProperty(dev.os, "GUNBALL")) {
        container.setSwitcherIndex(PreferenceUtil.getStreamMode(ctx, dev.cid));
      }
      // A stored mode of -1 means no mode is known yet, so it is read from data point 513 on the
      // device; otherwise the stored mode is shown on the switcher.
      if (PreferenceUtil.getStreamMode(ctx, dev.cid) == -1) {
        setStream();
      } else {
        try {
          setStreamModeByDP(PreferenceUtil.getStreamMode(ctx, dev.cid));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    container.showCtrlViewByIndex(1);
    // Loading view index 1 stays up until NOTIFY_RESOLUTION and the first non-zero RTCP frame rate
    // replace it.
    isPlaying = true;
    isLoading = true;
  }

  void sendWakeupCmd() {
    // The wake-up is sent as the JSON object {"wakeup":1} in forwarded data point 1025.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("wakeup", 1);
      set20224DP(1025, jsonObject.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads data point 575 and keeps 0 to 3 as the infrared type; any other value becomes 0, and an
   * empty reply leaves the type unchanged.
   */
  void getInfraredType() {
    addDisposable(DPManager.get().getTargetObservable(
        DPManager.get().querySingleDP(dev.cid, 575L, now()))
        .subscribe(new Consumer<DP.MHeader>() {
          @Override
          public void accept(DP.MHeader dpMHeader) throws Exception {
            DP.QueryDPRsp respone = MsgPackUtils.unpack(dpMHeader.source, DP.QueryDPRsp.class);
            if (respone.caller.equals(dev.cid)) {
              if (!respone.map.isEmpty() && !respone.map.get(575).isEmpty()) {
                int value = MsgPackUtils.unpackInt(respone.map.get(575).get(0).value);
                if (value >= 0 && value <= 3) {
                  infraferType = value;
                } else {
                  infraferType = 0;
                }
              }
            }
          }
        }));
  }

  /**
   * Queries data point 513 and applies the first value found as the stream mode; replies for other
   * devices or with no value are ignored.
   */
  private void setStream() {
    addDisposable(DPManager.get().getTargetObservable(DPManager.get().querySingleDP(dev.cid, 513L, now())).subscribe(new Consumer<DP.MHeader>() {
      @Override
      public void accept(DP.MHeader header) throws Exception {
        DP.QueryDPRsp respone = MsgPackUtils.unpack(header.source, DP.QueryDPRsp.class);
        if (respone.caller.equals(dev.cid)) {
          if (!respone.map.isEmpty() && !respone.map.get(513).isEmpty()) {
            final int value = MsgPackUtils.unpackInt(respone.map.get(513).get(0).value);
            setStreamModeByDP(value);
          }
        }
      }
    }));
  }

  private void setStopStyle() {
    LogUtils.i(TAG + ":set stop Style ,disconnect ");
    // The stop style also disconnects, so it is the single place that ends a session from the stop
    // button, onStop and the history jump.
    PlayUtils.getInstance().disconnect(dev.cid);
    isPlaying = false;
    isLoading = false;
    container.hideCover(false, 0);
    playStateListener.onPlayerStateChange(isPlaying);
    // In landscape the controls are left as they are; setVerticalStyle resets them when STOPTAG is
    // 1.
    if (!horizontal) {
      handler.removeMessages(HIDE_CTRL_VIEW_DELAY);
      container.resetPlayCtrl();
    }
  }

  private void setExceptionStyle(int exceptionRawId) {
    isPlaying = false;
    // The error is shown in the container and STOPTAG 2 keeps setVerticalStyle from clearing it.
    container.setExceptionStyle(exceptionRawId);
    STOPTAG = 2;
    setPlayCtrlBtnStyle(isPlaying);
  }

  /**
   * Also called from the activity itself through playStateListener; it enables or disables the
   * play controls and the rocker together and re-enables history when a stream starts.
   */
  @Override public void onPlayerStateChange(boolean newState) {
    if (newState) {
      STOPTAG = 0;
    } else {
      STOPTAG = 1;
    }
    setPlayCtrlBtnStyle(newState);
    enableRockerController(newState);
    if (newState && historyVideo.getVisibility() == View.VISIBLE) {
      historyVideo.setEnabled(true);
    }
  }

  private void setVerticalStyle() {//切换为竖屏
    if (findViewById(R.id.land_guide) != null) {
      findViewById(R.id.land_guide).setVisibility(View.GONE);
    }
    ll_title.setVisibility(View.VISIBLE);
    ctrl_container.setVisibility(View.VISIBLE);
    handler.removeMessages(HIDE_CTRL_VIEW_DELAY);
    //取消全屏，显示状态栏
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    horizontal = false;
    container.setShowGunball(gunballParamsEnter,true);
    setReslution();
    if (!isPlaying) {
      // A stopped stream (STOPTAG 1) gets its controls reset; a stream still loading keeps the
      // loading view.
      if (STOPTAG == 1) {
        container.resetPlayCtrl();
      }
    } else {
      if (isLoading) {
        container.showCtrlViewByIndex(1);
      }
    }
    hideCtrlState = true;
    container.hideLandCtrl(true);
    handleSystemBar();
    factory.detectOrientationChange();
    mHorizontalRockerPanel.setVisibility(View.GONE);
    mLandCameraZoomContainer.setVisibility(View.GONE);
    // An open landscape rocker panel carries over as rocker mode in portrait.
    if (mRockerControllerEnabled) {
      showRockerControllerView();
    }
    if (isPlaying) {
      container.hideSwitch(false);
    }
  }

  private void setHorizontalStyle(boolean reverseLandscape) {
    handler.removeMessages(HIDE_CTRL_VIEW_DELAY);
    ll_title.setVisibility(View.GONE);
    ctrl_container.setVisibility(View.GONE);
    // reverseLandscape picks which landscape orientation to lock, matching the sensor reading
    // passed in by onOrientationChanged.
    setRequestedOrientation(
        reverseLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    horizontal = true;
    container.setShowGunball(gunballParamsEnter,false);
    container.hideCtrl(true);
    // Landscape controls start hidden only when the rocker panel is open; otherwise they show and
    // hide after 3000 ms.
    hideCtrlState = mRockerControllerEnabled;
    container.hideLandCtrl(hideCtrlState);
    if (isLoading) {
      container.showCtrlViewByIndex(1);
    }

    handler.sendEmptyMessageDelayed(HIDE_CTRL_VIEW_DELAY, 3000);
    setReslution();
    handleSystemBar();
    factory.detectOrientationChange();
    showLandGuide();
    if (mRockerControllerEnabled) {
      showLandRockerControllerView();
    }
  }

  private void showLandGuide() {
    // The finger guide is shown once per install for os values that support it; the preference
    // flag is cleared at once so it never repeats.
    if (DeviceParamUtil.showLandUseCase(dev.os) && PreferenceUtil.getIsFirstVerticalScreen(this)) {
      showUseCase = true;
      PreferenceUtil.setIsFirstVerticalScreen(this, false);
      findViewById(R.id.v_guide).setVisibility(View.VISIBLE);
      final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -100);
      animation.setRepeatCount(Animation.INFINITE);
      animation.setRepeatMode(Animation.RESTART);
      animation.setDuration(3000);
      findViewById(R.id.land_guide_finger).startAnimation(animation);
      findViewById(R.id.land_guide).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          animation.cancel();
          v.setVisibility(View.GONE);
        }
      });
    }
  }

  private void setReslution() {
    // With no resolution known, the size is left to the layout.
    if (devHeight == 0 && devWidth == 0) {
      return;
    }
    width = DensityUtil.getScreenWidth(this);
    height = DensityUtil.getScreenHeight(this);
    // On API 26 and later the reported width and height are swapped with an XOR swap when they
    // disagree with the current orientation, so width is the long side in landscape and the short
    // side in portrait.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
      LogUtils.w("未处理前的分辨率为: " + width + "*" + height);
      if (horizontal) {
        //横屏模式 宽小于高 对调宽高
        if (width < height) {
          width = width ^ height;
          height = height ^ width;
          width = width ^ height;
        }
      } else {
        //竖屏模式 宽大于高 对调宽高
        if (width > height) {
          width = width ^ height;
          height = height ^ width;
          width = width ^ height;
        }
      }
    }
    LogUtils.w("最终的屏幕分辨率是: " + width + "*" + height);
    if (isPanoramic) {
      int ph = horizontal ? height : width;
      container.setReslution(width, ph, ph, horizontal);
    } else {
      // The view height follows the stream aspect at screen width and is capped at the screen
      // height; for example a 1920x1080 stream on a 1080 px wide screen gives 1080 * 1080 / 1920 =
      // 607 px.
      int h = (devHeight * width / devWidth) > height ? height : (devHeight * width / devWidth);
      container.setReslution(width, horizontal ? height : h, h, horizontal);
      if (horizontal) {
        Log.i("setHorizontalStyle", "竖屏");
        // Zoom is reset to 1 on every resize so a pinch zoom does not carry over between
        // orientations.
        videoView.setPivotX(width);
        videoView.setPivotY(height);
        videoView.setScaleX(1);
        videoView.setScaleY(1);
      } else {
        Log.i("setHorizontalStyle", "横屏");
        videoView.setPivotX(width);
        videoView.setPivotY(h);
        videoView.setScaleX(1);
        videoView.setScaleY(1);
      }
    }
  }

  @Override public void onOrientationChanged(int orientation) {
    // Landscape readings are ignored while nothing is playing or loading, so the screen only turns
    // for a live stream; portrait readings always return a landscape screen to portrait.
    if (!isPlaying && !isLoading && (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
      return;
    }
    if ((orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) && horizontal) {
      Log.e("PlayerVideoActivity", "onOrientationChanged: VerticalStyle");
      setVerticalStyle();
    } else if ((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) && !horizontal) {
      Log.e("PlayerVideoActivity", "onOrientationChanged: HorizontalStyle");
      setHorizontalStyle(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }
  }

  @OnClick(R.id.ico_back) public void onBack(View v) { onBackPressed(); }

  @Override public void onBackPressed() {
    // Back first closes the landscape guide, then leaves landscape, and only then closes the page.
    if (showUseCase) {
      findViewById(R.id.land_guide).setVisibility(View.GONE);
      showUseCase = false;
    } else if (horizontal) {
      setVerticalStyle();
    } else {
      isBacked = true; //流程正常的话 页面返回时不需要做 wakeup
      finish();
    }
  }

  @Override
    protected void onResume() {
        super.onResume();
      // Data point 1003 is requested on every resume; the other forwarded requests and the
      // infrared query depend on the device's properties.
      get20224DP(1003);
      if (loader.hasProperty(dev.os, "GUNBALL")) {
          get20224DP(1011);
      }
      if (PropertiesLoader.getInstance().hasProperty(dev.os, "FLOW_RECHARGE")) {
          get20224DP(1013);
      }
      if (PropertiesLoader.getInstance().hasProperty(dev.os, "BATTERY")) {
          get20224DP(1027);
      }
      if (PropertiesLoader.getInstance().hasProperty(dev.os, "INFRARED_SWITCH")) {
          getInfraredType();
      }
    }

  @Override protected void onPause() {
    super.onPause();
    // Removing the orientation callback stops rotation while paused; onStart adds it back.
    OrientationUtil.getInstance().removeCallback(this);
    if (isPlaying) {
      // A frame taken while playing becomes the cached cover for the next time the page is shown.
      factory.takeSnapshot(false, devWidth, devHeight);
    }
  }

    @Override
    protected void onStart() {
        super.onStart();
        // Brightness is raised to 255 while visible; onStop restores the value saved in init.
        LuScreenBrightUtils.setBrightness(this, 255);
        // Re-arms doStopAction, whose single-run guard was set by the last stop.
        didStoped = false;
        isAppeared = true;
        LogUtils.e("PlayerVideoActivityactivity::::onStart");
        if (dev == null) {
            onDevUnbinded("", false);
            return;
        }
        CallbackManager.getInstance().addDPObserver(this);
        CallbackManager.getInstance().addObserver(this);
        // Observers and the device registration are added here and removed in doStopAction, so the
        // pair stays balanced across every start and stop.
        registerDev(dev.cid, DeviceParamUtil.isShareDev(dev.share_account, dev.os));
        if (horizontal) setVerticalStyle();
        showDefultImg();
        OrientationUtil.getInstance().addCallback(this);
        OrientationUtil.getInstance().enable();
        DidAndIccidCheck.OpenStream openStreamCallBack = new DidAndIccidCheck.OpenStream() {
            @Override
            public void open() {
                // When the check allows streaming, history mode defers autoplay to the handler's
                // 1111 retry loop; otherwise the gunball tab is reset and playback starts at once.
                // A close result backs out of the page.
                if(APPContants.isHistory){
                    handler.sendEmptyMessageDelayed(1111,100);
                }else{
                    LogUtils.e("PlayerVideoActivityactivity::::开溜");
                    if (loader.hasProperty(dev.os, "GUNBALL")) {
                        container.setSwitcherIndex(0);
                    }
                    container.setPlayerChecked(true);
                    startPlay();
                }
            }

            @Override
            public void close() {
                onBackPressed();
            }
        };
        new DidAndIccidCheck(this,dev.cid,openStreamCallBack);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppeared = false;
        LuScreenBrightUtils.setBrightness(this, mCurrentBright);
        doStopAction();
    }
    boolean didStoped = false;
    /**
     * Called from onStop and before opening the history page; didStoped makes the second call a
     * no-op until onStart clears it.
     */
    void doStopAction() {
        if(didStoped){
            return;
        }
        didStoped = true;
        // Removes a pending autoplay retry so the stream does not restart after the page has
        // stopped.
        handler.removeMessages(1111);
      LogUtils.e("PlayerVideoActivityactivity::::onStop");
        CallbackManager.getInstance().removeDPObserver(this);
        CallbackManager.getInstance().delObserver(this);
        if (dev == null) {
            LogUtils.e("PlayerVideoActivityactivity::::Device is Emptey");
            return;
        }
        unregistDev(dev.cid);
        if (horizontal) {
            setVerticalStyle();
        }
        LogUtils.e("PlayerVideoActivityactivity::::setStopStyle");
        // The orientation is set back first so setStopStyle runs in portrait and resets the
        // controls.
        setStopStyle();
        // A replay queued by a disconnect or RTCP timeout is cancelled, or it would reconnect a
        // stopped page.
        handler.removeMessages(HANDLE_RE_PLAY);
        playStateListener.onPlayerStateChange(isPlaying);
        videoView.setDrawingCacheEnabled(false);
        videoView.destroyDrawingCache();
    }

  @Override protected void onDestroy() {
    super.onDestroy();
    OrientationUtil.getInstance().disable();
    // Focus is released before the manager reference is cleared, since HANDLE_SPEARK looks the
    // manager up again if it finds null.
    audioManager.abandonAudioFocus(audioFocusChangeListener);
    audioManager = null;
    if (factory != null) factory.onDestroy();
    if (mRockerPresenter != null) mRockerPresenter.release();
    registerOrUnRegisterReceiver(false);
    // Same key as startRender in handleMsg.
    if (dev != null) PlayUtils.getInstance().stopRender(dev.cid + TAG);
        DPManager.get().removeDpCallback(this);
  }

  @Override public void onHeadsetPlugOn() {
    isConnectHeadsetPlug = true;
    LogUtils.i("插入耳机");
    // Routing changes only while a stream is active; when idle, the flag alone is updated for
    // later use.
    if (isPlaying) {
      audioManager.setSpeakerphoneOn(false);
    }
  }

  @Override public void onHeadsetPlugOff() {
    isConnectHeadsetPlug = false;
    if (isPlaying) {
      audioManager.setMode(AudioManager.MODE_NORMAL);
      audioManager.setSpeakerphoneOn(true);
    }
  }

  private void sendStreamMode(int mode) {
    // Writes the new mode to data point 513 on the server, stores it locally and broadcasts it
    // over UDP to port 10008; if packing throws, nothing after it runs, including the preference
    // write.
    try {
      LogUtils.e("send mode: " + mode);
      DPManager.get().setSingleDP(dev.cid, 513L, MsgPackUtils.pack(mode));
      PreferenceUtil.setStreamMode(ctx, dev.cid, mode);
      ClientUDP.JFG_SET_STREAM_MODE msg = new ClientUDP.JFG_SET_STREAM_MODE(dev.cid, mode);
      ClientUDP.getInstance().send(msg.getBytes(), InetAddress.getByName("255.255.255.255"), 10008, 2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setStreamModeByDP(final int mode) throws IOException {
    // The preference is written on the caller's thread, and the switcher update is posted to the
    // UI thread because this runs from Rx consumers and sync callbacks.
    PreferenceUtil.setStreamMode(ctx, dev.cid, mode);
    LogUtils.e("setStreamModeByDP mode: " + mode);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!loader.hasProperty(dev.os, "GUNBALL")) {
          container.setSwitcherIndex(mode);
        }
      }
    });
  }

  @Override public void onSyncData(int type, byte[] data) {
    // Only sync type 20211 is read, and only its first data point; a 513 value there updates the
    // stream mode.
    if (type == 20211) {
      try {
        DP.ReceivedDP dp = MsgPackUtils.unpack(data, DP.ReceivedDP.class);
        if (dp.list == null || dp.list.size() == 0) {
          return;
        }
        LogUtils.i("[" + dp.mId + " " + dp.caller + " " + dp.callee + " " + dp.seq + " dataSize:" + dp.list.size() + "]");
        DP.DPMsg msg = dp.list.get(0);
        if (msg != null && msg.id == 513L) {
          final int streamMode = MsgPackUtils.unpackInt(msg.value);
          setStreamModeByDP(streamMode);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onModeChanged(String cid, short mode) {
    // Mount-mode changes heard over UDP are saved as the perspective mode and applied at once.
    if (TextUtils.equals(cid, dev.cid)) {
      PreferenceUtil.setPerspectiveMode(PlayerVideoActivity.this, dev.cid, mode);
      updateDevMountMode();
    }
  }

  @Override protected void attachBaseContext(Context newBase) {
    // Audio service lookups go through the application context, so the AudioManager is bound to it
    // instead of this activity.
    super.attachBaseContext(new ContextWrapper(newBase) {
      @Override public Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
          return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
      }
    });
  }

  @OnClick(R.id.close_land_rocker_panel_layout) void onCloseRockerPanelClicked() {
    mLandRockerMenu.setEnabled(true);
    mRockerControllerEnabled = false;
    mHorizontalRockerPanel.setVisibility(View.GONE);
    mLandCameraZoomContainer.setVisibility(View.GONE);
  }

  @OnClick(R.id.ico_land_remote_rocker) void showLandRockerControllerView() {
    // Opening the landscape rocker hides the other controls and the quality switcher; the zoom
    // buttons appear only when the device supports camera zoom.
    mLandRockerMenu.setEnabled(false);
    mRockerControllerEnabled = true;
    hideCtrlState = true;
    container.hideLandCtrl(true);
    container.hideSwitch(true);
    mHorizontalRockerPanel.setVisibility(View.VISIBLE);
    if (DeviceParamUtil.hasCameraZoom(dev.os, dev.share_account)) {
      mLandCameraZoomContainer.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.close_land_remote_panel_layout) void onLandCloseRockerPanelClicked() {
    // Unlike onCloseRockerPanelClicked, this also shows the quality switcher again for HD/SD
    // devices.
    mLandRockerMenu.setEnabled(true);
    mRockerControllerEnabled = false;
    mHorizontalRockerPanel.setVisibility(View.GONE);
    mLandCameraZoomContainer.setVisibility(View.GONE);
    if (mHasHDSd) {
      container.hideSwitch(false);
    }
  }

  @OnClick(R.id.ll_share) public void shareDev(View v) {
    startActivity(new Intent(ctx, NearSharedActivity.class)
        .putExtra("CIDINFO", dev));
  }

  /**
   * 历史视频
   *
   */
  public void playHistory() {
    // Devices with no SD card and no cloud storage get a notice; with an SD card the SD history
    // opens, otherwise cloud playback or the open-cloud offer depending on isCloudOpen.
    if (dev.sdcard != 1 && !(DeviceParamUtil.hasCloudStorage(dev.os) && DeviceParamUtil.overMinCloudStorageVersion(dev.os, dev.version))) {
      NotifyDialog mNotifyDialog = new NotifyDialog(this);
      mNotifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
      mNotifyDialog.hideNegButton();
      mNotifyDialog.show(getString(R.string.NO_SDCARD), v -> mNotifyDialog.dismiss(), null);
      mNotifyDialog.show();
      return;
    }

    if (dev.sdcard == 1) {
      jumptoHistoryActivity();
    } else {
      if (isCloudOpen) {
        Intent intent = new Intent(ctx, WebPlayerActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("dev", dev);
        startActivity(intent);
        MtaManager.trackCustomEvent(ctx, "cloudStrogeClicked", "直播界面");
      } else {
        showopenCloudNotify();
      }
    }
  }

  /**
   * 安全防护
   *
   */
  public void safe() {
    startActivity(new Intent(ctx, SafeProtectActivity.class)
        .putExtra("CIDINFO", dev)
        .putExtra("cloudState", isCloudOpen));
  }

  void showRockerControllerView() {
    // Marks rocker mode as active without changing the landscape panel; used when returning to
    // portrait with the panel open.
    mLandRockerMenu.setEnabled(false);
    mRockerControllerEnabled = true;
  }

  public void openOss() {
    // Nothing happens when Oss reports no network.
    if (!Oss.getInstance().hasNetWord()) {
      return;
    }

    Intent intent = new Intent(ctx, WebPlayerActivity.class);
    intent.putExtra("from", 1);
    intent.putExtra("dev", dev);
    startActivity(intent);
  }

  @Override public void onClick(View view) {
    // Quick-menu clicks are told apart by view identity; the listen and talk items flip the
    // current selected state of their icons, which mirror the voice and mic toggles.
    if (view == ossTv) {
      openOss();
    } else if (view == historyVideo) {
      playHistory();
    } else if (view == safeProtectLayout) {
      safe();
    } else if (view == ptzSetting) {
      //预设位菜单
      ptzSetting();
    } else if (view == listenVideo) {
      ImageView listenIcon = listenVideo.findViewById(R.id.iv_icon);
      changeVoice(null, !listenIcon.isSelected());
    } else if (view == talkVideo) {
      ImageView talkIcon = talkVideo.findViewById(R.id.iv_icon);
      changeMic(null, !talkIcon.isSelected());
    }
  }

  private void ptzSetting() {
    // The panel opens at once; the preset list fills in when the 1001 reply reaches onDpCallback.
    get20224DP(1001);
    rl_ptz_contro.setVisibility(View.VISIBLE);
  }

  void enableRockerController(boolean enabled) {
    // Rocker bars, their cover and the zoom buttons in both orientations are enabled only while
    // playing.
    mLandRockerController.setRockerBarEnabled(enabled);
    mRockerController.setRockerBarEnabled(enabled);
    mRockerCover.setVisibility(enabled ? View.VISIBLE : View.GONE);
    mLess.setEnabled(enabled);
    mPlus.setEnabled(enabled);
    mLandLess.setEnabled(enabled);
    mLandPlus.setEnabled(enabled);
  }

  @Override public void onRockerEdgeChanged(float angle, int edgeSlide) {
    Log.e("RockerDebug", "onRockerEdgeChanged,rockerAngle:" + angle + ",edgeSlide:" + edgeSlide);
    // An edgeSlide of 0 sends nothing; any other value sends the angle to the device.
    if (edgeSlide != 0) mRockerPresenter.sendRockerDirection(angle, edgeSlide);
  }

  @Override public void onRockerEdgeLocked(float angle, int edgeSlide) {
    Log.e("RockerDebug", "onRockerEdgeLocked: " + edgeSlide);
    if (edgeSlide != 0) mRockerPresenter.sendRockerDirection(angle, edgeSlide);
  }

  /**
   * Lets the device stop moving when the rocker is released.
   */
  @Override public void onRockerEnd() { mRockerPresenter.sendRockerEnd(); }

  @Override public void onRockerDirectionLimit(float rockerAngle, int edgeSlide) {
    Log.e("RockerDebug", "onRockerDirectionLimit,rockerAngle:" + rockerAngle + ",edgeSlide:" + edgeSlide);
    ToastUtil.showToast(this, getString(R.string.LENS_CANNOT_TURN));
  }

  @Override public void onSendRockerDirectionFinished(boolean isSuccess) {
    Log.e("RockerDebug", "onSendRockerDirectionFinished,success:" + isSuccess);
  }

  @OnClick({ R.id.less, R.id.land_less }) void cameraLess() {
    Log.e("PlayerVideoActivity", "cameraLess: ");
    // Zoom buttons in portrait and landscape share these handlers.
    mRockerPresenter.sendZoom(false);
  }

  @OnClick({ R.id.plus, R.id.land_plus }) void cameraPlus() {
    Log.e("PlayerVideoActivity", "cameraPlus: ");
    mRockerPresenter.sendZoom(true);
  }

  @OnClick({ R.id.ll_device_zoom, R.id.ll_ptz_collect, R.id.ll_reset, R.id.ll_close_ptz, R.id.ll_setting })
  void reset(View view) {
    // Device zoom, preset add, PTZ reset, preset panel close and settings; settings uses
    // TO_SET_DEVICE so onActivityResult can react.
    switch (view.getId()) {
      case R.id.ll_device_zoom:
        //打开变倍菜单
        zoomDevice();
        break;
      case R.id.ll_ptz_collect:
        //预设位添加
        ptzCollect();
        break;
      case R.id.ll_reset:
        //云台复位
        cloudeReset();
        break;
      case R.id.ll_close_ptz:
        //关闭预设位
        rl_ptz_contro.setVisibility(View.GONE);
        break;
      case R.id.ll_setting:
        //设置
        startActivityForResult(new Intent(ctx, DeviceSettingActivity.class).putExtra("CIDINFO", dev.cid), TO_SET_DEVICE);

    }
  }

  private void setGunballVideo(int tabIndex) {
    // The tab index is sent as JSON in forwarded data point 1014.
    GunballVideoEnter enter = new GunballVideoEnter(tabIndex);
    set20224DP(1014, new Gson().toJson(enter));
  }

  DeviceZoomEnter deviceZoomEnter;

  ZoomDialogUtils zoomDialogUtils;

  private void zoomDevice() {

    // The dialog starts from the local zoom step and the last device zoom data; data point 1003 is
    // requested again so the reply can refresh it.
    zoomDialogUtils = new ZoomDialogUtils(this).builder().setZoom(zoomSize).setZoom(deviceZoomEnter).setZoomCall(new ZoomDialogUtils.ZoomCall() {
      @Override
      public void call(int type, int presetIndex) {
        setZoom(type, presetIndex);
      }
    }).show();
    get20224DP(1003);
  }

  /**
   * 设置变倍数据
   * @param type
   * @param presetIndex
   */
  private void setZoom(int type, int presetIndex) {
    // Types 1 and 2 zoom out and in, 3 to 8 send device commands, and 5 and 6 carry the preset
    // index as presetcall and presetset.
    switch (type) {
      case 1:
        //缩小
        if (deviceZoomEnter == null || deviceZoomEnter.getMaxzoom() == 1) {
          // Without optical zoom (no data or maxzoom 1) zoom-out is digital: the step drops by 1
          // to at least 1 around the view centre. Devices with optical zoom get ZoomEnter(2) in
          // data point 1004 instead.
          if (zoomSize > 1) {
            zoomSize -= 1;
            if (zoomSize <= 1) zoomSize = 1;
            videoView.setPivotX(videoView.getWidth() / 2);
            videoView.setPivotY(videoView.getHeight() / 2);
            // Each step adds 1 / 5 to the scale, so step 1 is 1.0, step 6 is 2.0 and the top step
            // 40 is 8.8.
            setScale((float) ((zoomSize - 1) * 1.0 / (SCALE_MAX / 2) + 1));
            zoomDialogUtils.setZoom(zoomSize);
          }
        } else {
          set20224DP(1004, new Gson().toJson(new ZoomEnter(2)));
        }
        break;
      case 2:
        //放大
        if (deviceZoomEnter == null || deviceZoomEnter.getMaxzoom() == 1) {
          // Digital zoom-in stops at step 40; devices with optical zoom get ZoomEnter(1) in data
          // point 1004.
          if (zoomSize >= 40) return;
          zoomSize += 1;
          if (zoomSize >= 40) zoomSize = 40;
          videoView.setPivotX(videoView.getWidth() / 2);
          videoView.setPivotY(videoView.getHeight() / 2);
          setScale((float) ((zoomSize - 1) * 1.0 / (SCALE_MAX / 2) + 1));
          zoomDialogUtils.setZoom(zoomSize);
        } else {
          set20224DP(1004, new Gson().toJson(new ZoomEnter(1)));
        }
        break;
      // Types 3, 4 and 8 send ZoomPtzEnter 2, 1 and 0 in data point 1005; type 7 sends
      // ZoomEnter(0) in 1004.
      case 3:
        set20224DP(1005, new Gson().toJson(new ZoomPtzEnter(2)));
        break;
      case 4:
        set20224DP(1005, new Gson().toJson(new ZoomPtzEnter(1)));
        break;
      case 5:
        //调用
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("presetcall", presetIndex);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        set20224DP(1006, jsonObject.toString());
        break;
      case 6:
        //添加
        JSONObject jsonObject2 = new JSONObject();
        try {
          jsonObject2.put("presetset", presetIndex);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        set20224DP(1007, jsonObject2.toString());
        break;
      case 7:
        set20224DP(1004, new Gson().toJson(new ZoomEnter(0)));
        break;
      case 8:
        set20224DP(1005, new Gson().toJson(new ZoomPtzEnter(0)));
        break;
    }
  }

  private void ptzCollect() {
    // A new preset goes out as type 1 with index -1 and a name of at most 10 characters; the reply
    // (1000) either adds it to the list or shows the preset limit toast.
    EditDialogUtils dialog = new EditDialogUtils(this).builder()
        .setTagging(R.string.ptz_add_hint_text)
        .setTitle(R.string.input_ptz_position_name_text)
        .setHintContent(R.string.input_ptz_position_name_hint_text)
        .setMaxLength(10)
        .setLeftText(R.string.CANCEL)
        .setRightText(R.string.OK)
        .setRightBack(new EditDialogUtils.RightCallBack() {
          @Override
          public boolean rightBtn(int id, String text) {
            PresetCollect presetCollect = new PresetCollect();
            presetCollect.setIndex(-1);
            presetCollect.setName(text);
            presetCollect.type = 1;
            set20224DP(1000, new Gson().toJson(presetCollect));
            //添加
            return true;
          }
        });
    dialog.show();
  }

  public void ptzCollectContro(PresetCollect preset) {
    //调用
    preset.type = 2;
    set20224DP(1000, new Gson().toJson(preset));
  }

  public void ptzCollectDelete(PresetCollect preset) {
    // Deletion needs a network; the item is removed from the adapter as soon as the request is
    // sent, and a type-3 reply removes it again.
    if (!Oss.getInstance().hasNetWord()) {
      return;
    }
    //删除
    final NotifyDialog mNotifyDialog = new NotifyDialog(ctx);
    mNotifyDialog.setButtonText(R.string.DELETE, R.string.CANCEL);
    mNotifyDialog.show(getString(R.string.delete_ptz_collect_tips_text), new View.OnClickListener() {
      @Override public void onClick(View v) {
        mNotifyDialog.dismiss();
        //删除
        preset.type = 3;
        set20224DP(1000, new Gson().toJson(preset));
        mAdapter.deletePtz(preset);
      }
    }, null);
  }

  private void cloudeReset() {
    //云台重置
    if (!Oss.getInstance().hasNetWord()) {
      return;
    }
    final NotifyDialog mNotifyDialog = new NotifyDialog(ctx);
    mNotifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
    mNotifyDialog.show(getString(R.string.cloude_reset), new View.OnClickListener() {
      @Override public void onClick(View v) {
        mNotifyDialog.dismiss();
        // PTZ reset writes direction 9 and angle 100 to data point 537 after confirmation.
        DP.DPCameraShakingMachine ptzCtrl = new DP.DPCameraShakingMachine();
        ptzCtrl.direction = 9;
        ptzCtrl.angle = 100;
        DPManager.get().setSingleDP(dev.cid, 537L, MsgPackUtils.packNoThrow(ptzCtrl));
      }
    }, null);
  }

  public void get20224DP(int id) {
    // Asks the server to forward a read of one data point id; the answer comes back as message
    // 20225 in onDpCallback.
    DPManager.get().forwordDPByGet(dev.cid, new int[]{ id });
  }

  public void set20224DP(int id, String json) {
    // Wraps the JSON in a data point stamped with the current time and forwards it to the device
    // with the action from MsgForwardDP.getAction(0, 1, 2).
    DP.DPMsg msg = new DP.DPMsg(id, System.currentTimeMillis(), json.getBytes());
    byte action = MsgForwardDP.getAction(0, 1, 2);
    DPManager.get().forwordDP(dev.cid, action, msg);
  }

  /**
   * Handles DP replies: 20201 query responses for the wake-up status, and 20225 forwarded values
   * for presets, gunball, zoom, SD and battery.
   */
  @Override public void onDpCallback(DP.MHeader dpMHeader) {
    LogUtils.e("header.source::" + new String(dpMHeader.source));
    LogUtils.e(dpMHeader.toString());
    switch (dpMHeader.mId) {
      case 20201:
        try {
          DP.QueryDPRsp respone = MsgPackUtils.unpack(dpMHeader.source, DP.QueryDPRsp.class);
          LogUtils.e("respone::" + respone.toString());
          // Responses without data point 540 return here, so query replies meant for other
          // subscribers pass through unchanged.
          DP.MapArray mapArray = respone.map.get(540);
          if (mapArray == null || mapArray.size() <= 0) {
            return;
          }
          DP.DPValue dpValue = mapArray.get(0);
          String value = new String(dpValue.value, "UTF-8");
          value = value.trim();
          // The value is trimmed and its first character dropped before JSON parsing; a status of
          // 0 ends both wake-up loops and connects if the page is still open and visible.
          value = value.substring(1);
          LogUtils.e("dp value::" + value);
          try {
            JSONObject jsonObject = new JSONObject(value);
            LogUtils.e("valueJson::" + jsonObject);
            int status = jsonObject.getInt("status");
            if (status == 0) {
              //已唤醒
              handler.removeMessages(HANDLE_GET_SLEEP_STATUS);
              handler.removeMessages(HANDLE_SEND_WAKEUP_CMD);
              if (!isBacked && isAppeared) {
                PlayUtils.getInstance().connectToPeer(dev.cid, false, dev.os, 0);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
      case 20225:
        MsgForwardDP msgForwardDP = null;
        Log.e("msg.ge", "onDpCallback:" + dpMHeader.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(dpMHeader.source));
        msgForwardDP = MsgPackUtils.unpackNoThrow(dpMHeader.source, MsgForwardDP.class);

        // Replies with no list or from another device are ignored.
        if (msgForwardDP.list == null) return;
        if (!dpMHeader.caller.equals(dev.cid)) return;
        for (DP.DPMsg msg : msgForwardDP.list) {
          try {
            String s = new String(msg.value, "UTF-8");
            // Each forwarded value is cut to start at its first '{'; a value without '{' is
            // skipped.
            if (s.indexOf("{") < 0) continue;
            String data = s.substring(s.indexOf("{"));
            LogUtils.e("msg.get::data:" + data);
            // A 1001 preset list fills the adapter and then requests gunball data (for gunball
            // devices) and zoom data.
            if (msg.id == 1001L) {
              Gson gson = new Gson();
              PresetCollectList presetList = gson.fromJson(data, PresetCollectList.class);
              mAdapter.setList(presetList.getData());
              if (loader.hasProperty(dev.os, "GUNBALL")) {
                get20224DP(1011);
              }
              get20224DP(1003);
            } else if (msg.id == 1000L) {
              PresetCollect presetCollect = new Gson().fromJson(data, PresetCollect.class);
              // Type 1 is an add (code 1 shows the limit toast, else the item is added), type 2 a
              // preset call, type 3 a delete.
              switch (presetCollect.type) {
                case 1:
                  //添加
                  if (presetCollect.code == 1) {
                    ToastTool.showNormalShort(this, R.string.max_8_ptz_collect_text);
                  } else {
                    //添加成功
                    mAdapter.addItem(presetCollect);
                  }
                  break;
                case 2:
                  //调用
                  ToastTool.showNormalShort(this, R.string.SCENE_SAVED);
                  break;
                case 3:
                  //删除
                  mAdapter.deletePtz(presetCollect);
                  break;
              }
            } else if (msg.id == 1011L) {
              // Gunball data goes to the container together with the current orientation and the
              // position listener that reports drags back as data point 1012.
              gunballParamsEnter = new Gson().fromJson(data, GunballParamsEnter.class);
              container.addTouch(gunballParamsEnter,horizontal,onMovePositionListener);
            } else if (msg.id == 1003L) {
              //变焦数据回调
              deviceZoomEnter = new Gson().fromJson(data, DeviceZoomEnter.class);
              if (zoomDialogUtils != null) {
                zoomDialogUtils.setZoom(deviceZoomEnter);
              }
            } else if (msg.id == 1022L){
                  // The SD status replaces dev.sdcard, and a status of 1 also clears the error.
                  SdStatusEnter sdStatusEnter = new Gson().fromJson(data, SdStatusEnter.class);
                  if (dev != null) {
                      dev.sdcard = sdStatusEnter.getSdstatus();
                      if(sdStatusEnter.getSdstatus() == 1){
                          dev.err = 0;
                      }
                  }
            } else if (msg.id == 1027L) {
                container.updateBattery();
            }
            LogUtils.e("msg.get::msg.id:" + msg.id + ":msg.version:" + msg.version + ":" + new String(msg.value, "UTF-8"));
          } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
          }
        }
        break;

    }
  }

  @Override protected int setLayoutId() {
    return R.layout.activity_player;
  }

  /**
   * Set when the page is closing; the wake-up loops and the sleep-status reply check it before
   * connecting.
   */
  boolean isBacked = false;
  GunballParamsEnter gunballParamsEnter;
    /**
     * After a drag the new level and vert are stored in the local gunball data and sent to the
     * device as data point 1012.
     */
    TouchImageView.OnMovePositionListener onMovePositionListener = new TouchImageView.OnMovePositionListener() {
        @Override
        public void onLastMovePosition(int level, int vert) {
            GunballParamsSettingEnter gunballParamsSettingEnter = new GunballParamsSettingEnter();
            gunballParamsSettingEnter.setLevel(level);
            gunballParamsSettingEnter.setVert(vert);
            gunballParamsEnter.setCurlevel(level);
            gunballParamsEnter.setCurvert(vert);
            set20224DP(1012, new Gson().toJson(gunballParamsSettingEnter));
        }
    };
  /**
   * 来电切换音频焦点
   */
  private class IncomingPhoneReceiver extends BroadcastReceiver {

    /**
     * When the extra reports CALL_STATE_RINGING, audio goes to in-call mode, and if the speaker is
     * on it is turned off and audio focus is given up.
     */
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getStringExtra("PhoneReceiver");
      if (action != null && TextUtils.equals(action, "CALL_STATE_RINGING")) {
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (audioManager.isWiredHeadsetOn()) {//耳机连着
          isConnectHeadsetPlug = true;
        }
        if (audioManager.isSpeakerphoneOn()) {
          audioManager.setSpeakerphoneOn(false);//设置关闭扬声器
          int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
          audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
          audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
      }
    }
  }
}
