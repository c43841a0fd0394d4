/*
 * Plays one device's cloud recordings on a scrollable timeline; the device comes from the
 * launching intent. Loading runs as a chain: service status, login, cloud info, expiry check, the
 * list of recorded days, and then the playlist for one day. Each day's m3u8 URL goes to the
 * player, and its parsed clips feed both the portrait and landscape timelines through one shared
 * adapter. Dragging a timeline seeks the player, and playback progress moves the timeline back. A
 * shared option flag turns the timeline into a range picker for downloading or deleting clips.
 * cloudErrorStep records which stage failed, so the retry view restarts the chain from that stage.
 */
package com.prinono.conring.activity.device;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.oss.CloudAPI;
import com.telberix.agreement.oss.CloudStatus;
import com.telberix.agreement.oss.CloudVideo;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.oss.SnCountry;
import com.telberix.agreement.utils.FileUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.NetUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.TimeUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.base.WebViewActivity;
import com.prinono.conring.activity.device.cloud.CloudVideoDownloadActivity;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dialog.PlayerTimeSelectDialog;
import com.prinono.conring.oss.OssJumper;
import com.prinono.conring.util.DownloaderWrapper;
import com.prinono.conring.util.ResolveM3u8Utils;
import com.prinono.conring.widget.CtrlChildLayout;
import com.prinono.conring.widget.SmartPlayer;
import com.prinono.conring.widget.wheel.HistoryWheelView;
import com.prinono.conring.widget.wheel.TimeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.util.px.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * Both timeline listener interfaces are implemented here. Both timelines report time changes to
 * this class, but only the portrait timeline hsv registers for selection changes, so ranges are
 * always read from hsv.
 */
public class WebPlayerActivity extends BaseSessionActivity implements HistoryWheelView.HistoryListener, HistoryWheelView.SelectionChangeListener {
    @BindView(R.id.tv_date) TextView tvData;
    @BindView(R.id.iv_take_pic) ImageView takePic;
    @BindView(R.id.iv_full) ImageView full;
    @BindView(R.id.iv_del) ImageView webPlayerDelete;
    @BindView(R.id.iv_download) ImageView webPlayerDownload;
    @BindView(R.id.view_switcher) ViewSwitcher viewSwitcher;
    @BindView(R.id.history_view) HistoryWheelView hsv;
    @BindView(R.id.video_layout) RelativeLayout videoLayout;
    @BindView(R.id.tb_title) TitleBar tb_title;
    @BindView(R.id.smart_player) SmartPlayer smartPlayer;
    @BindView(R.id.interval_time) TimeView timeView;
    @BindView(R.id.load_switcher) ViewFlipper loadFailsSwitcher;
    @BindView(R.id.rl_data_picker) RelativeLayout dataPickerLayout;
    @BindView(R.id.rl_data_picker_container) RelativeLayout dataPickerContainer;
    @BindView(R.id.web_play_bottom_container)RelativeLayout webPlayerBottomContainer;
    @BindView(R.id.tv_selecet_tips) TextView tips;
    @BindView(R.id.sure) TextView sure;
    @BindView(R.id.ll_ctrl_layout) CtrlChildLayout ctrlLayout;
    @BindView(R.id.ll_title) View ll_title;
    /**
     * One adapter serves both timelines and exposes the same list field. Replacing list and
     * calling notifyDataSetChanged is how a newly parsed day reaches the timelines.
     */
    HistoryWheelView.HistoryDataAdapter adapter;
    /**
     * Holds the clips of the currently loaded day. It is cleared and refilled each time a playlist
     * is parsed, and getSelectVideos reads it to build download or delete sets.
     */
    ArrayList<CloudVideo> list = new ArrayList<CloudVideo>();
    /**
     * Three formats are used: the date alone for the header label and while selecting, the time of
     * day while scrolling, and the full date-time for playback progress.
     */
    SimpleDateFormat mShowDateFormat = new SimpleDateFormat("MM-dd");
    SimpleDateFormat mShowDateFormatTime = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Passed to the download task with the selected clips, so the clip entries are resolved
     * against the playlist's own folder.
     */
    String httpPrefix = "";//播放地址中最后一个'/'及其之前的部分
    /**
     * Three slots filled by getSelectVideos: selection start, selection end (both in milliseconds
     * as the timeline gives them, divided by 1000 before a delete), and the summed duration of the
     * chosen clips.
     */
    long [] selectTime;
    private PlayerTimeSelectDialog dialog;
    private int option = 0;//设置标识，点击下载还是删除
    public static final int scale_max = 360;//不选中下载或删除时的画面精度
    public static final int scale_min = 60;//选中下载或删除时的画面精度
    private boolean playStart = false;//标记画面是否开始显示
    /**
     * Cleared when the recorded-days request is subscribed and set again when it ends.
     * isCloudVideoEmpty only reports "no video" after this is true, so an empty days list during
     * loading is not mistaken for a device without recordings.
     */
    private boolean isDataFetcherCompleted = false;
    /**
     * Becomes true once a day's playlist has been parsed into the timeline. Delete and download
     * clicks are ignored until then, because selection needs clips to work on.
     */
    private boolean timeIsInit = false;
    /**
     * Midnight timestamps in seconds, sorted newest first. Index 0 is therefore the day loaded
     * automatically.
     */
    private ArrayList<Long> days = new ArrayList<>();//存储有效的时间
    /**
     * Index into days of the day whose playlist is loaded. The retry path and the reload after a
     * delete both use it to refetch that same day.
     */
    private int currentDayIndex = 0;
    /**
     * Set when the renew dialog sends the user to the purchase page. onResume then refetches cloud
     * info with noegt true, which rechecks expiry without reloading the days.
     */
    private boolean needUpdataCloudInfo = false;
    private static final int OPTION_NONE = 0;
    private static final int OPTION_DOWN = 1;
    private static final int OPTION_DEL = 2;
    /**
     * Created and enabled in startListener, then disabled and dropped in onDestroy.
     */
    private OrientationEventListener mOrientationListener;
    private HistoryWheelView landHistoryView;//横屏时的时间轴
    /**
     * 0 means "after loading, place both timelines at timeFromPrePage". Any other value is passed
     * to snapScrollToPosition instead. The day picker stores the picked time here, and the first
     * playing state sets it to -1.
     */
    private long snapScrollTime = 0;//吸附到最近的时间点
    /**
     * Values stored in cloudErrorStep. The retry click dispatches on them to rerun only the stage
     * that failed.
     */
    private static final int GET_CLOUD_STATUS_ERROR = 0;
    private static final int LOGIN_CLOUD_ERROR = 1;
    private static final int GET_CLOUD_INFO_ERROR = 2;
    private static final int GET_VIDEO_DAYS_ERROR = 3;
    private static final int GET_VIDEO_TIME_OF_DAY_ERROR = 4;
    private static final int ACTIVITY_OSS_ERROR = 5;
    private static final int  ONEDAY = 24 * 60 * 60;//一天的秒数
    private int cloudErrorStep = 0;//0 获取云存储状态，1 ，登陆oss 2，获取云存储信息 3，获取视频时间戳 4、获取视频urL 5、激活云服务
    /**
     * Device read from the intent. When it is null, initValue returns before wiring anything, so
     * the page stays empty.
     */
    MsgCidData dev;
    /**
     * True while landscape was forced by the full-screen button. The sensor listener ignores
     * rotation until the configuration goes back to portrait and onConfigurationChanged clears it.
     */
    private boolean clickToLand = false;
    /**
     * The cloud entry matched to this device by getCloudInfo. Its sn and ossType drive the days
     * and playlist requests, and its days value drives the expiry check.
     */
    SnCountry snCountry ;
    /**
     * Set before leaving for the purchase page, so that onResume queries the service status again
     * on return.
     */
    private boolean goPay = false;
    private String videoPlayUrl;
    /**
     * Time handed over by the previous page under "timeFromPrePage", or 0 when the extra is
     * absent. Once loading finishes it is used to seek the player and to position the timelines.
     */
    private Long timeFromPrePage = 2060573L;
    /*****************************************rx控制********************************************/
    private Disposable deleteDisposable;
    /**
     * Kept so that a new day request disposes the previous one. Without this, a slower earlier
     * playlist could overwrite the clips of the newer day.
     */
    private Disposable getUrlDisposable;
    /**
     * True when no delete is pending. The 30-second timeout in performDeleteCloudVideoAction only
     * reports failure while this is false.
     */
    private boolean isDeleteComplete = true;
    /**
     * Intent extra "from". A value of 1 makes the title back button finish at once instead of
     * going through onBackPressed. The value is also forwarded to the download list.
     */
    int from;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webplay;
    }

    /**
     * Extras are read before initValue, which needs dev, from and timeFromPrePage to already hold
     * their intent values.
     */
    @Override
    protected void init() {
        // Three slots are needed: start, end and total duration, as filled by getSelectVideos.
        selectTime = new long[3];
        from = getIntent().getIntExtra("from",0);
        dev = WebPalyerHelper.getDeviceFromIntent(getIntent());
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View v) {
                // With from == 1 the page closes even in landscape. Otherwise onBackPressed first
                // rotates back to portrait and only closes on a second press.
                if(from  == 1){
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
        tb_title.setRightImage(R.drawable.icon_download_list);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                downloadManager();
            }
        });
        timeFromPrePage = getIntent().getLongExtra("timeFromPrePage",0);
        initValue();
    }

    /**
     * Wires the two timelines and the player to the shared adapter and listeners, then starts the
     * cloud loading chain. The landscape timeline must be inflated before the adapter is set on
     * it.
     */
    private void initValue() {
        if(null == dev){
            return;
        }
        tvData.setText(mShowDateFormat.format(now()));
        adapter = new HistoryWheelView.HistoryDataAdapter() {
            @Override
            public Collection<CloudVideo> getDataSet() {
                return list;
            }
        };
        // Starts in the coarse precision used outside selection mode. changeOptionModo switches to
        // scale_min while selecting.
        adapter.setPrecision(scale_max);//设置画面精度
        adapter.setPrecisionInterval(10L);//画面分钟之间的间距
        hsv.setDataAdapter(adapter);
        hsv.setHistoryListener(this);
        hsv.addSelectionChangedListener(this);
        tb_title.setTitle(dev.getFinalAlias());//设置标题
        smartPlayer.setVideoTitle(dev.getFinalAlias());//设置播放器上的设备名字显示
        smartPlayer.setOnVideoPlayingListener(new SmartPlayer.OnVideoPlayingListener() {
            @Override
            public void onPlaying(long playPos, long duration) {
                Log.e("move","position ==>"+playPos/1000+ " during ==>" +duration/1000 );
                if(duration != -1L){
                    long time;
                    if(isLand()){
                        if(landHistoryView.isLocked()) return;
                        time = landHistoryView.setRelativeTime(playPos);
                    }else{
                        if(hsv.isLocked()) return;
                        time = hsv.setRelativeTime(playPos);
                    }
                    tvData.setText(mDateFormat.format(time));
                }
            }
        });
        //监听播放器的播放状态，只有状态为播放中才可以进行其他操作，如截图，转屏以及查看视频年月日等等
        smartPlayer.setOnVideoPlayingStateChangeListener(new SmartPlayer.OnVideoPlayingStateChangeListener() {
            @Override
            public void stateChange(boolean playing) {
                // Runs once per data source. getUrlByData resets playStart when it sets a new URL,
                // so the first playing state after each load enables the screenshot and
                // full-screen buttons and seeks to timeFromPrePage on the visible timeline.
                if(playing&&!playStart){
                    MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Video","CloudStorage_Successful_Loading");
                    playStart = true;
                    takePic.setAlpha(1);
                    full.setAlpha(1);
                    long seekPos;
                    if(isLand()){
                        seekPos = landHistoryView.getRelativeTime(timeFromPrePage);
                    }else{
                        seekPos = hsv.getRelativeTime(timeFromPrePage);
                    }
                    smartPlayer.seekTo(seekPos);
                    // From now on, later day loads take the snap branch in getUrlByData rather
                    // than the timeFromPrePage branch.
                    snapScrollTime = -1L;
                }
            }
        });
        smartPlayer.setDeviceOs(dev.cid,dev.os);
        // The landscape timeline is inflated into the player's own bottom control area, so it only
        // exists from this line on. It then gets the same adapter and history listener as hsv.
        View view = getLayoutInflater().inflate(R.layout.webplay_bottom_content, smartPlayer.getBottomControlDefineArea());
        landHistoryView = view.findViewById(R.id.landscape_history_view);
        // Tapping the title-area content added to the player takes a picture through the player
        // itself.
        View content = getLayoutInflater().inflate(R.layout.title_right_content,smartPlayer.getTitleControlRightArea());
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartPlayer.takePic(true);
            }
        });
        smartPlayer.attachBottomVIew(dataPickerContainer);
        landHistoryView.setDataAdapter(adapter);
        landHistoryView.setHistoryListener(this);
        // The orientation listener starts now, but it does nothing until playStart is true.
        startListener();
        setReslution();
        // With no cached properties for this device, the status check is skipped. The code logs in
        // and calls getCloudInfo with payStatus true, which bypasses the expiry check and loads
        // the days directly. A null token ends the chain with no error view.
        if( null == DevicePropsManager.getInstance().getCidDataByCid(dev.cid)) {
            //如果没有数据就每次都请求一次
            Oss.get().login(cloudToken -> {
                if(null != cloudToken){
                    getCloudInfo(cloudToken.token,false,true);
                }
            });
        }else{
            //获取oss状态
            getCloudStatus();
        }
    }

    //获取oss状态
    private void getCloudStatus() {
        // service_status 0 shows the activation prompt and failure child 3. Status 2 proceeds to
        // login and cloud info. Any other value shows the purchase prompt and child 2. On failure,
        // child 1 is shown for retry; cloudErrorStep is not changed here, so it keeps whatever
        // value an earlier stage left.
        LogUtils.i("webplay getcloudstatus");
        Oss.getInstance().getOssStatus(dev.cid, new Oss.ResultCallback2<CloudStatus>() {
            @Override
            public void onResult(boolean success, CloudStatus r, String msg) {
                if(success){
                    if(r.service_status == 0){
                        loadFailsSwitcher.setDisplayedChild(3);
                        // This local dialog shadows the picker field of the same name; it only
                        // lives for this prompt.
                        NotifyDialog dialog = new NotifyDialog(WebPlayerActivity.this);
                        dialog.setButtonText(R.string.OK,R.string.CANCEL);
                        dialog.show(getString(R.string.cloud_storage_activated_pop), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        activityCloudService(dev.cid);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }else if(r.service_status == 2){

                        initOssInfo();

                    }else{
                        loadFailsSwitcher.setDisplayedChild(2);
                        NotifyDialog dialog = new NotifyDialog(WebPlayerActivity.this);
                        dialog.setButtonText(R.string.OPEN_BUTTON,R.string.OPEN_LATER_BTN);
                        dialog.show(getString(R.string.ISNOTOPENED_CLOUD_POP), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Set before leaving so that onResume runs getCloudStatus
                                        // again when the user returns from the purchase page.
                                        goPay = true;
                                        MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Pop-ups","Pop-ups_Not_Purchased_Opened");
                                        goOpenCLoud();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Pop-ups","Pop-ups_Not_Purchased_Cancel");
                                    }
                                });
                        dialog.show();
                    }
                }else{
                    MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Video","CloudStorage_Failed_To_Load","获取云存储状态失败");
                    // The failure branch posts its view change to the main thread, while the
                    // success branches update views directly inside the callback.
                    runOnUiThread(() -> loadFailsSwitcher.setDisplayedChild(1));
                    LogUtils.d("获取云存储状态失败 ，信息：" + msg);
                }
            }
        });
    }

    /**
     * Shows a progress dialog until the callback arrives. Success continues with initOssInfo.
     * Failure sets ACTIVITY_OSS_ERROR, so a retry repeats activation for dev.cid.
     */
    private void activityCloudService(String sn) {
        mProgressDialog.showDialog("");
        Oss.get().activityOssStatus(sn, new Oss.ResultCallback2<String>() {
            @Override
            public void onResult(boolean success, String r, String msg) {
                mProgressDialog.dismissDialog();
                if(success){
                    initOssInfo();
                }else{
                    cloudErrorStep = ACTIVITY_OSS_ERROR;
                    loadFailsSwitcher.setDisplayedChild(1);
                    ToastUtil.showFailToast(WebPlayerActivity.this,getString(R.string.cloud_storage_activated_failed));
                }
            }
        });
    }

    /**
     * One handler covers the retry, activation, purchase, delete and download buttons. Delete and
     * download only enter selection mode after timeIsInit, and download is also refused while any
     * download task is already loading.
     */
    @OnClick({R.id.go_open_vip,R.id.iv_del,R.id.iv_download,R.id.activity_oss,R.id.load_fails_tv})
    public void onCLick(View v){
        switch (v.getId()){
            case R.id.activity_oss:
                //激活云存储
                activityCloudService(dev.sn);
                break;
            case R.id.go_open_vip:
                MtaManager.trackCustomEvent(this,"CloudStorage_Video","NotOpen_ToOpen");
                goPay = true;
                goOpenCLoud();
                break;
            case R.id.iv_del:
                if(!timeIsInit)return;
                option = OPTION_DEL;
                // Pausing stops onPlaying from moving the timeline while a range is being chosen.
                smartPlayer.pause();
                changeOptionModo(OPTION_DEL);
                break;
            case R.id.iv_download:
                if(!timeIsInit)return;
                if(hasDownloadTask()){
                    ToastUtil.showToast(this, getString(R.string.DOWNLOADING_VIDEO));
                    return;
                }
                option = OPTION_DOWN;
                smartPlayer.pause();
                changeOptionModo(OPTION_DOWN);
                break;
            case R.id.load_fails_tv:
                MtaManager.trackCustomEvent(this,"CloudStorage_Video","CloudStorage_Failure_Retry");
                // The switcher goes back to child 0 before the failed stage runs again. Stage 4
                // reloads the day at currentDayIndex, and stage 2 reuses the stored cloud token.
                loadFailsSwitcher.setDisplayedChild(0);
                if(cloudErrorStep == GET_CLOUD_STATUS_ERROR){
                    getCloudStatus();
                }else if(cloudErrorStep == LOGIN_CLOUD_ERROR){
                    initOssInfo();
                }else if(cloudErrorStep == GET_CLOUD_INFO_ERROR){
                    getCloudInfo(Oss.get().cloudToken.token,false);
                }else if(cloudErrorStep == GET_VIDEO_DAYS_ERROR){
                    getVideoInfoOfDays(snCountry);
                }else if(cloudErrorStep == GET_VIDEO_TIME_OF_DAY_ERROR){
                    getUrlByData(snCountry.sn, days.get(currentDayIndex));
                }else if(cloudErrorStep == ACTIVITY_OSS_ERROR){
                    activityCloudService(dev.cid);
                }
                break;
            default:
                break;
        }
    }

    private void goOpenCLoud() {
        // Opens the purchase page for this device. The result is picked up in onResume through
        // goPay or needUpdataCloudInfo.
        new OssJumper.OssJumperBuilder(this).setPageType(3).setCid(dev.cid).build().jump();
    }

    /**
     * Logs in only when not already logged in, then fetches cloud info with payStatus false so
     * that the expiry check runs. A null login result dismisses any progress dialog and shows
     * retry with LOGIN_CLOUD_ERROR.
     */
    private void initOssInfo() {
        //登录
        if(!Oss.get().isLogin()) {
            Oss.get().login(ret -> {
                if(null == ret) {
                    LogUtils.i("webplay oss login fails");
                    runOnUiThread(() -> {
                        if(null != mProgressDialog && mProgressDialog.isShow()) mProgressDialog.dismissDialog();
                        loadFailsSwitcher.setDisplayedChild(1);
                        cloudErrorStep = LOGIN_CLOUD_ERROR;
                        MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Video","CloudStorage_Failed_To_Load","云存储登录失败");
                    });
                    return;
                }
                getCloudInfo(ret.token, false);
            });
        }else{
            getCloudInfo(Oss.get().cloudToken.token, false);
        }
    }

    /**
     * Sizes the video container. Landscape takes the full screen height. In portrait, when
     * smartPlayer.isParam() is true the height equals the screen width (1080 px wide gives 1080 px
     * tall); otherwise it is a fixed 270 dp.
     */
    private void setReslution(){
        int width = DensityUtil.getScreenWidth(this);
        int height = DensityUtil.getScreenHeight(this);
        if(smartPlayer.isParam()){
            int videoHeight = isLand()? height:width;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            params.height = videoHeight;
            videoLayout.setLayoutParams(params);
        }else {
            int videoHeight = isLand() ? height : DensityUtil.dip2px(this, 270f);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            params.height = videoHeight;
            videoLayout.setLayoutParams(params);
        }
    }

    /**
     * Builds a new picker from the current days list and is called again after every days fetch.
     * Picking the day that is already loaded does nothing. Picking another day stores the picked
     * time in snapScrollTime, shows its date, and loads that day's playlist.
     */
    private void initTimeSeletor(){
        dialog = new PlayerTimeSelectDialog();
        dialog.upgradeDays(days);
        dialog.setOnDialogListener(new PlayerTimeSelectDialog.OnDialogListener() {
            @Override
            public void onCancle() {
                // In landscape the system bars are hidden again after the picker closes, restoring
                // the immersive full-screen state.
                if(isLand())toggleSystemBarVisibility(false);
            }

            @Override
            public void onConfirm(int days, long time) {
                if(isLand())toggleSystemBarVisibility(false);
                MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Video","CloudStorage_Time_Selector");
                // The days parameter is an index and shadows the field, which is why the field is
                // reached through WebPlayerActivity.this.days.
                if(currentDayIndex != days){
                    snapScrollTime = time;
                    tvData.setText(mShowDateFormat.format(time));
                    LogUtils.i(tvData.getText().toString());
                    getUrlByData(snCountry.sn, WebPlayerActivity.this.days.get(days));
                    // The index changes as soon as the request starts, so a failed load is retried
                    // for the newly picked day.
                    currentDayIndex = days;
                }
            }
        });
    }

    /**
     * Defaults payStatus to false, so the expiry check always runs on this path.
     */
    private void getCloudInfo(String token,boolean noegt){
        getCloudInfo(token,noegt,false);
    }

    /**
     * Fetches every cloud entry for the token and keeps the first whose sn equals the device cid.
     * payStatus true goes straight to the days; false runs checkExpire, which may show a renew
     * dialog first, and noegt is handed on to skip the days reload. If no entry matches, the Maybe
     * completes and neither callback runs.
     */
    private void getCloudInfo(String token,boolean noegt,boolean payStatus){
        LogUtils.i("webplay get cloudInfo by token");
        // This local list of request parameters shadows the clip list field.
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(new  Pair<String, String>("token",token));
        this.addDisposable(CloudAPI.getInstance().getCloudInofRx(list)
                .flatMap(snCountries -> Observable.fromIterable(snCountries))
                .filter(country -> country.sn.equals(dev.cid))
                .firstElement().subscribe(snCountry -> {
                    WebPlayerActivity.this.snCountry = snCountry;
                    if(null != snCountry){
                        if(payStatus){
                            getVideoInfoOfDays(snCountry);
                        }else{
                            checkExpire(snCountry,noegt);
                        }
                    }
                    },  new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.i("webplay getCloudInfo Error " + throwable.getMessage());
                            MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Video","CloudStorage_Failed_To_Load","获取云存储信息失败");
                            runOnUiThread(() -> loadFailsSwitcher.setDisplayedChild(1));
                            cloudErrorStep = GET_CLOUD_INFO_ERROR;
                        }
                    }

        ));
    }

    /**
     * 获取有录像的日期，并加载最近一天的视频
     */
    private void getVideoInfoOfDays(SnCountry snCountry){
        // Queries the window from local midnight 7 days back (ossType 2) or 30 days back, up to
        // now, in seconds. For example, on the 20th with ossType 2 the window starts at midnight
        // on the 13th.
        String sn = snCountry.sn;
        long end = System.currentTimeMillis() / 1000;
        Calendar calendar = new GregorianCalendar();
        int index = (snCountry.ossType == 2) ? -7 : -30;
        calendar.add(Calendar.DAY_OF_MONTH, index);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        LogUtils.i("webplay check video: " + sn + " begin: " + TimeUtils.getTestTime(calendar.getTimeInMillis()));
        long start = calendar.getTimeInMillis() / 1000;
        Oss oss = Oss.get();
        // doOnSubscribe clears the completed flag before the request starts, so isCloudVideoEmpty
        // stays false while the request is pending.
        this.addDisposable(CloudAPI.getInstance().getVideoDasRx(sn,oss.cloudInfo.account,oss.cloudToken.token,start,end)
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    isDataFetcherCompleted = false;
                }
            })
            .map(result -> {
                    // Keeps only the days flagged exist and turns each into a midnight timestamp
                    // via getCalendarTime. It then sorts them in descending order, so days.get(0)
                    // is the most recent day with recordings.
                    ArrayList<Long> arrayList = new ArrayList<>();
                    LogUtils.i(result.data.toString());
                    for(Oss.VideoDay videoDay : (List<Oss.VideoDay>) result.data){
                        if(!videoDay.exist) continue;
                        arrayList.add(getCalendarTime(videoDay,snCountry));
                    }
                    Collections.sort(arrayList, (o1, o2) -> o1 < o2 ? 1 : -1);
                    return arrayList;
            })
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate(() -> isDataFetcherCompleted = true)
            .subscribe(longs -> {
                        isDataFetcherCompleted = true;
                        days.clear();
                        days.addAll(longs);
                        // The picker is rebuilt here so that it always offers the day list just
                        // fetched.
                        initTimeSeletor();
                        // Loads the newest day. With no recorded days at all, the progress dialog
                        // is dismissed and the no-video style is applied.
                        if(longs.size() > 0){
                            getUrlByData(snCountry.sn, days.get(0));
                        }else{
                            LogUtils.e("is not video on this device ...");
                            if(mProgressDialog.isShow())mProgressDialog.dismissDialog();
                            setNotVideoStyle();
                        }
                    }, throwable -> {
                MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Video","CloudStorage_Failed_To_Load","获取视频天数失败");
                        isDataFetcherCompleted = true;
                        cloudErrorStep = GET_VIDEO_DAYS_ERROR;
                        loadFailsSwitcher.setDisplayedChild(1);
                        LogUtils.e("获取视频信息：" + throwable.getMessage());
                    }
            )
        );
    }

    /**
     * Applied when the device has no recordings in the window. Unlike todayNoVideoStyle, it also
     * hides the date picker, since there is no other day to choose.
     */
    private void setNotVideoStyle(){
        loadFailsSwitcher.setVisibility(View.GONE);
        dataPickerLayout.setVisibility(View.INVISIBLE);
        ctrlLayout.setEnableChild(false);
        webPlayerDownload.setEnabled(false);
        webPlayerDelete.setEnabled(false);
        smartPlayer.showNoVideo();
    }

    /**
     * Keeps the date picker available but clears the clip list and refreshes the adapter, so the
     * timeline shows nothing for this day.
     */
    private void todayNoVideoStyle() {
        loadFailsSwitcher.setVisibility(View.GONE);
        ctrlLayout.setEnableChild(false);
        webPlayerDownload.setEnabled(false);
        webPlayerDelete.setEnabled(false);
        smartPlayer.showNoVideo();
        list.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Enables the controls only; the download and delete buttons regain full opacity and
     * clickability when the parsed clips arrive.
     */
    private void todayHasVideoStyle() {
        ctrlLayout.setEnableChild(true);
        webPlayerDownload.setEnabled(true);
        webPlayerDelete.setEnabled(true);
    }

    /**
     * videoDay.index counts days from the start of the query window. With ossType 2 and index 3,
     * the result is midnight of 7 − 3 = 4 days ago, returned in seconds to match the days list and
     * the playlist request.
     */
    private long getCalendarTime(Oss.VideoDay videoDay,SnCountry snCountry){
        Calendar calendar = Calendar.getInstance();
        int index = (snCountry.ossType == 2) ? -7 : -30;
        calendar.add(Calendar.DAY_OF_MONTH, index + videoDay.index);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        LogUtils.i(TimeUtils.getTestTime(calendar.getTimeInMillis()));
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * country.days is compared in seconds. needRenewBase is true when less than one day is left,
     * or the remainder is strictly between 2 and 3 days, or strictly between 6 and 7 days. So
     * 150000 s needs no reminder, while 200000 s (between 172800 and 259200) does.
     */
    private void checkExpire(SnCountry country, boolean noedNotifyCloudVideo){
        if(mProgressDialog.isShow())mProgressDialog.dismissDialog();
        //剩余不足1天，或剩余在2~3天、6~7天之间时需要提醒续费
        boolean needRenewBase = !((country.days >= 24 * 60 * 60 && ((country.days >= 3 * 24 * 60 * 60)|| country.days<=2 * 24 * 60 * 60) && ((country.days >= 7 * 24 * 60 * 60)|| country.days<=6 * 24 * 60 * 60))) ;
        if(needRenewBase){
            LogUtils.i("剩余时间不足");
            // An expired plan gets the expired message. Each reminder is shown at most once per
            // key as recorded through PreferenceUtil. While a reminder is shown, the days load
            // waits for the dialog's cancel button; otherwise the days load now unless
            // noedNotifyCloudVideo is set.
            if(country.days <= 0){
                String key = country.sn + "overDue";
                if( !PreferenceUtil.isTodayShowRenewDialog(this,key)){
                    showRenewDialog(getString(R.string.Cloud_Expired));
                    PreferenceUtil.setTodayShowRenewDialog(this,key,true);
                }else{
                    if(!noedNotifyCloudVideo){
                        getVideoInfoOfDays(country);
                    }
                }
            }else{
                String key = country + new SimpleDateFormat("yyyy_MM_dd").format(new Date());
                if( !PreferenceUtil.isTodayShowRenewDialog(this,key)){
                    showRenewDialog(getString(R.string.Cloud_Expire));
                    PreferenceUtil.setTodayShowRenewDialog(this,key,true);
                }else{
                    if(!noedNotifyCloudVideo){
                        getVideoInfoOfDays(country);
                    }
                }
            }
        }else {
            // A plan outside the reminder ranges clears both reminder flags, so a later reminder
            // can show again.
            String key = country + new SimpleDateFormat("yyyy_MM_dd").format(new Date());
            PreferenceUtil.setTodayShowRenewDialog(this,country + "overDue",false);
            PreferenceUtil.setTodayShowRenewDialog(this, key, false);
            if(!noedNotifyCloudVideo){
                getVideoInfoOfDays(country);
            }
        }
    }

    //显示续费或开通对话框
    private void showRenewDialog(String ms) {
        // The renew button opens the purchase page and sets needUpdataCloudInfo for onResume.
        // Cancel loads the days that checkExpire held back. Both buttons read the snCountry field,
        // which getCloudInfo sets before calling checkExpire.
        final NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.Cloud_Renew,R.string.CANCEL);
        dialog.show(ms,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("跳转到续费界面");
                dialog.dismiss();
                if(snCountry.days < 0){
                    MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Pop-ups","Pop-ups_Expired_Renewals");
                }else{
                    MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Pop-ups","Pop-ups_ExpiringSoon_Renewals");
                }
                Intent intent = new Intent(WebPlayerActivity.this, WebViewActivity.class);
                MtaManager.trackCustomEvent(WebPlayerActivity.this,"cloudStrogeClicked","主页");
                goOpenCLoud();
                needUpdataCloudInfo = true;
            }
        },
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("取消对话框");
                dialog.dismiss();
                if(snCountry.days < 0){
                    MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Pop-ups","Pop-ups_Expired_Cancel");
                }else{
                    MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Pop-ups","Pop-ups_ExpiringSoon_Cancel");
                }
                getVideoInfoOfDays(snCountry);
            }
        });
    }

    /*
     * 获取指定日期的播放列表，并解析出时间轴上的视频片段
     */
    private void getUrlByData(String sn,long date){
        // Download and delete are disabled and dimmed to 0.3 until the new day's clips are parsed.
        // Then the success branch restores them, while on failure they stay disabled.
        webPlayerDownload.setAlpha(.3f);
        webPlayerDelete.setAlpha(.3f);
        webPlayerDownload.setClickable(false);
        webPlayerDelete.setClickable(false);
        webPlayerDownload.setEnabled(false);
        webPlayerDelete.setEnabled(false);
        LogUtils.i("getUrl: " + TimeUtils.getTestTime(date * 1000));
        Oss oss = Oss.get();
        // Any earlier day request is disposed first, so only the latest day's playlist can reach
        // the timelines.
        if(null != getUrlDisposable) getUrlDisposable.dispose();
        // The request covers one whole day in seconds, from midnight to the second before the next
        // midnight: date 1000000 gives an end of 1086399.
        addDisposable(getUrlDisposable = CloudAPI.getInstance().getPlayListByDate(sn,oss.cloudInfo.account,oss.cloudToken.token,date,date + 24 * 60 * 60 -1,0)
            .map(new Function<String, String>() {
                @Override
                public String apply(String url) throws Exception {
                    // Everything up to and including the last slash is kept. A path such as
                    // a/b/c.m3u8 gives a/b/. With no slash, the prefix keeps its previous value.
                    int i = url.lastIndexOf("/");
                    if(-1 != i){
                        httpPrefix = url.substring(0,i + 1);
                        LogUtils.i("http url prefix:   " + httpPrefix);
                    }
                    LogUtils.i("download m3u8 form url: "+url);
                    Log.e("PLAY_URL:",url);
                    return url;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<String, String>() {
                @Override
                public String apply(String url) throws Exception {
                    // Runs on the main thread: it leaves any selection mode, hands the URL to the
                    // player, and resets playStart before the playlist body is fetched.
                    changeOptionModo(OPTION_NONE);
                    videoPlayUrl = url;
                    smartPlayer.setDatasourse(url);
                    // Resetting playStart makes the next playing state seek to timeFromPrePage
                    // again and lets sensor rotation react only once this source plays.
                    playStart = false;
                    //has video
                    todayHasVideoStyle();
                    return url;
                }
            })
            .observeOn(Schedulers.io())
            .flatMap(new Function<String, ObservableSource<ResponseBody>>() {
                @Override
                public ObservableSource<ResponseBody> apply(String url) throws Exception {
                    // Runs on an io thread: it downloads the playlist text itself, which is then
                    // parsed into timeline clips.
                    return CloudAPI.getInstance().downByUrl(url);
                }
            })
            .map(new Function<ResponseBody, List<CloudVideo>>() {
                @Override
                public List<CloudVideo> apply(ResponseBody body) throws Exception {
                    long insertLocalStart = System.currentTimeMillis();
                    // The whole playlist is read into memory and decoded as UTF-8 before parsing.
                    // The body is closed whether or not the read succeeds.
                    InputStream inputStream = body.byteStream();
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int read;
                    try{
                        while ((read = inputStream.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }
                    }finally{
                        body.close();
                    }

                    byte[] result_bytes = output.toByteArray();
                    String str = new String(result_bytes,"UTF-8");
                    Log.e("read time", String.valueOf(System.currentTimeMillis() - insertLocalStart));
                    // Parsing happens off the main thread; only the resulting clip list goes back
                    // to the views.
                    return ResolveM3u8Utils.parseM3U8String(str);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videos -> {
                // The old clips are replaced rather than merged, so the timeline always shows a
                // single day.
                list.clear();
                list.addAll(videos);
                adapter.notifyDataSetChanged();
                if(mProgressDialog.isShow()) mProgressDialog.dismissDialog();
                // Without a day pick, both timelines are placed at timeFromPrePage. After a pick,
                // they snap to the picked time instead.
                if(0 == snapScrollTime){
                    long time = hsv.getRelativeTime(timeFromPrePage);
                    long timeLand = landHistoryView.getRelativeTime(timeFromPrePage);
                    hsv.setRelativeTime(time);
                    landHistoryView.setRelativeTime(timeLand);
                }else{
                    hsv.snapScrollToPosition(snapScrollTime,true);
                    landHistoryView.snapScrollToPosition(snapScrollTime,true);
                }
                LogUtils.i("add video to adapter and currentTime: " + TimeUtils.getTestTime(hsv.getCurrentTime()));
                updateDataToTextView();
                // From here on, delete and download clicks are accepted.
                timeIsInit = true;
                webPlayerDownload.setEnabled(true);
                webPlayerDelete.setEnabled(true);
                webPlayerDownload.setClickable(true);
                webPlayerDelete.setClickable(true);
                webPlayerDownload.setAlpha(1f);
                webPlayerDelete.setAlpha(1f);
                loadFailsSwitcher.setVisibility(View.GONE);
                        }, throwable -> {
                    if(mProgressDialog.isShow())mProgressDialog.dismissDialog();
                    MtaManager.trackCustomEvent(WebPlayerActivity.this,"CloudStorage_Video","CloudStorage_Failed_To_Load","获取时间轴数据失败");
                    // Retry reloads the day at currentDayIndex. The failure view is made visible
                    // again because a previous success hid it.
                    cloudErrorStep = GET_VIDEO_TIME_OF_DAY_ERROR;
                    loadFailsSwitcher.setVisibility(View.VISIBLE);
                    loadFailsSwitcher.setDisplayedChild(1);


                    }
            )
        );
    }

    /**
     * Shows the date of timeFromPrePage, or the timeline's current time when that is 0, after a
     * one-second timer. The time is captured now rather than when the timer fires. Only the two
     * listed os values get an explicit startPlay call here.
     */
    private void updateDataToTextView() {
        long seletorTime = timeFromPrePage == 0 ? hsv.getCurrentTime():timeFromPrePage;
        addDisposable(Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ret ->
                        {
                            LogUtils.i("格式化时间到展示的控件上: " +  mShowDateFormat.format(seletorTime));
                            tvData.setText(mShowDateFormat.format(seletorTime));
                        }
                )
        );

        if(dev.os == 0x94 || dev.os == 0xa6){
            smartPlayer.startPlay();
        }
    }

    /**
     * Ignored until playback has started. The current texture frame is saved as a PNG named by the
     * current millisecond, copied to the camera folder, and announced to the system. If saveBitmap
     * returns false, no toast is shown.
     */
    @OnClick(R.id.iv_take_pic)
    public void takePic(){
        MtaManager.trackCustomEvent(this,"CloudStorage_Video","Cloudstorage_Screenshot");
        if(!playStart) return;
        String path = PathGetter.getJiaFeiGouPhotos() + File.separator + System.currentTimeMillis() + ".png";
        Bitmap b = smartPlayer.getTextureView().getBitmap();
        try {
            if(FileUtils.saveBitmap(b,path)){
                Utils.saveFileToDCIMCamera(this,new File(path),true);
                Utils.sendBroad2System(this,path);
                ToastUtil.showToast(this,"截图已保存至图库");
            }
        }catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(this,"截图保存失败");
        }
    }

    /**
     * clickToLand stops the sensor listener from flipping the screen straight back to portrait
     * while the device is still held upright.
     */
    @OnClick(R.id.iv_full)
    public void onClickFullView(){
        MtaManager.trackCustomEvent(this,"CloudStorage_Video","Cloudstorage_Full_Screen");
        if(!playStart) return;
        clickToLand = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Layout only changes once playback has started; before that, a rotation leaves the views as
     * they were. Leaving landscape clears clickToLand, so sensor rotation takes effect again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(playStart){
            smartPlayer.onConfigurationChanged(newConfig.orientation,true);
            if(!smartPlayer.isLand()){
                clickToLand = false;
            }
            setReslution();
            performVideoLayoutAction();
        }
    }

    /**
     * In landscape the title and bottom panel are hidden, and the landscape timeline takes the
     * portrait timeline's position. Positions are copied only in that direction. The no-video
     * style is reapplied when the days fetch ended empty, because the views were relaid out.
     */
    private void performVideoLayoutAction(){
        boolean land = isLand();
        ll_title.setVisibility(land?View.GONE:View.VISIBLE);
        tb_title.setRightImageShow(!land);
        webPlayerBottomContainer.setVisibility(land? View.INVISIBLE:View.VISIBLE);
        if(!land){
            hsv.requestLayout();
        }else {
            landHistoryView.requestLayout();
            long time = hsv.getRelativeTime();
            landHistoryView.setRelativeTime(time);
        }
        if(isCloudVideoEmpty())setNotVideoStyle();
        toggleSystemBarVisibility(!land);
    }

    /**
     * Pauses the player when the server connection is reported.
     */
    @Override
    public void connectServer() {
        smartPlayer.pause();
    }

    /**
     * Shows the player's refresh state when the server connection drops.
     */
    @Override
    public void disconnectServer() {
        smartPlayer.showRefresh();
    }

    /**
     * True only after the days request has ended with no recorded days. While loading, it stays
     * false.
     */
    private boolean isCloudVideoEmpty(){
        return (isDataFetcherCompleted && (null == days || days.size() == 0));
    }

    private boolean isLand(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The version check exists because IMMERSIVE_STICKY is only available from API level 19.
     * Hiding applies fullscreen, hidden navigation and stable layout to the video container.
     */
    protected void toggleSystemBarVisibility(boolean show) {
        if(show){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                videoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                videoLayout.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            }
        }
    }

    /**
     * If the picker does not exist yet, the first tap only builds it without showing it. Normally
     * it already exists, because every days fetch rebuilds it.
     */
    @OnClick({R.id.rl_data_picker})
    public void selectDay(){
        if(null != dialog){
            dialog.show(getSupportFragmentManager(), "picktime");
        }else{
            initTimeSeletor();
        }
    }

    /**
     * Opens the download list for this device and forwards from.
     */
    public void downloadManager(){
        MtaManager.trackCustomEvent(this,"CloudStorage_Video","Cloudstorage_DownloadList");
        startActivity(new Intent(WebPlayerActivity.this,CloudVideoDownloadActivity.class).putExtra("cid",dev.cid).putExtra("from",from));
    }

    /**
     * In landscape, back only rotates to portrait. Only a press in portrait closes the page.
     */
    @Override
    public void onBackPressed() {
        if(isLand()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            MtaManager.trackCustomEvent(this,"CloudStorage_Video","Cloudstorage_ClosePage");
            super.onBackPressed();
        }
    }

    /**
     * The one place that switches selection mode. OPTION_NONE re-enables the player controls and
     * date picker, shows switcher child 0, and uses precision scale_max. Either option shows child
     * 1, uses the finer scale_min, enables timeline selection, and sets the confirm text and tip
     * for download or delete.
     */
    private void changeOptionModo(int flag){
        smartPlayer.setControllerEnable(flag == OPTION_NONE);
        ctrlLayout.setEnableChild(flag == OPTION_NONE);
        dataPickerLayout.setEnabled(flag == OPTION_NONE);
        viewSwitcher.setDisplayedChild(flag == OPTION_NONE ? 0 : 1);
        adapter.setPrecision(flag == OPTION_NONE ? scale_max : scale_min);
        hsv.enableSelection(flag != OPTION_NONE);
        hsv.setSelectionParameter(flag == OPTION_DEL ? -1L : -2L,-3L);
        sure.setText(flag == OPTION_DOWN?R.string.OUTDOOR_DOWNLOAD:R.string.DELETE);
        tips.setText(flag == OPTION_DOWN ? R.string.Cloud_Down_Time : R.string.Cloud_Time_Delete);
        tips.setVisibility(flag == OPTION_NONE ? View.INVISIBLE : View.VISIBLE);
    }



    /**
     * Collects the clips in the selected range; an empty set only shows a toast. A download on
     * network type 2 asks for confirmation first; otherwise the task starts on an io thread and
     * the download list opens. Delete asks for confirmation through showDelDialog.
     */
    @OnClick(R.id.sure)
    public void sure(){

        final ArrayList<CloudVideo> cvs = getSelectVideos();
        if(cvs.size() == 0){
            ToastUtil.showToast(this, getString(R.string.Cloud_No_video));
            return;
        }
        if(option == OPTION_DOWN){//下载
            MtaManager.trackCustomEvent(this,"CloudStorage_Video","Cloudstorage_Download");
            if(NetUtils.getJfgNetType(this) == 2){//使用数据流量需要弹框提醒
                showMobileNetWorkDialog(cvs);
            }else{
                mProgressDialog.showDialog("");
                addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        // The task is started off the main thread. The emitted 1 only signals that
                        // the call returned.
                        DownloaderWrapper.startDownloadCloudVideoTask(dev.cid,selectTime,httpPrefix,cvs);
                        e.onNext(1);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer ret) throws Exception {
                                if(mProgressDialog.isShow()) mProgressDialog.dismissDialog();
                                downloadManager();
                                // Selection mode ends only after the task has started, so the
                                // range stays visible until then.
                                option = OPTION_NONE;
                                changeOptionModo(OPTION_NONE);
                            }
                        }));
            }
        }else if(option == OPTION_DEL){//删除
            MtaManager.trackCustomEvent(this,"CloudStorage_Video","Cloudstorage_Delete");
            showDelDialog();
        }
    }

    /**
     * Called from the mobile-data dialog. showPrevious moves the switcher back one child, and the
     * precision returns to scale_max only if it was scale_min.
     */
    private void showDefultLayout(){
        viewSwitcher.showPrevious();
        option = OPTION_NONE;
        hsv.enableSelection(false);

        if(adapter.getPrecision() == scale_min)
            adapter.setPrecision(scale_max);

    }

    /**
     * Deletes the range in selectTime, converted from milliseconds to seconds, for example 5000 ms
     * to 5 s. On success, the current day is reloaded, which also leaves selection mode and
     * dismisses the progress dialog. On failure, only the progress dialog is dismissed and a toast
     * is shown.
     */
    private void performDeleteCloudVideoAction(){
        // If no result arrives within 30 s, the request is disposed and a failure toast
        // is shown. The flag is cleared after posting, and the check runs later on the main
        // thread.
        hsv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isDeleteComplete){
                    ToastUtil.showToast(hsv.getContext(),"删除失败");
                    if(deleteDisposable!=null){
                        deleteDisposable.dispose();
                        LogUtils.i("delete overtime ,,delete fails");
                    }
                    isDeleteComplete = true;
                }
            }
        },30 * 1000);
        isDeleteComplete = false;
        LogUtils.i("删除时间点:" + TimeUtils.getTestTime(selectTime[0]) + "-" + TimeUtils.getTestTime(selectTime[1]));
        Oss oss = Oss.get();
        addDisposable(deleteDisposable = CloudAPI.getInstance().delectSelectVideo(snCountry.sn,oss.cloudInfo.account,oss.cloudToken.token,selectTime[0] / 1000,selectTime[1] / 1000,new CloudAPI.OperatorListener(){
            @Override
            public void operatorResult(boolean result) {
                if(!result){
                    isDeleteComplete = true;
                    if(mProgressDialog.isShow()) mProgressDialog.dismissDialog();
                    ToastUtil.showToast(WebPlayerActivity.this,getString(R.string.Cloud_Delete_fail));
                    LogUtils.e("del cloud video failure");
                }else{
                    isDeleteComplete = true;
                    ToastUtil.showToast(WebPlayerActivity.this,getString(R.string.DELETED_SUC));
                    getUrlByData(snCountry.sn,days.get(currentDayIndex));
                }
            }
        }));
    }

    /**
     * Pauses first. Confirm resets option and starts the delete under a progress dialog; the
     * selection UI stays until the reload resets it. Cancel leaves selection mode at once.
     */
    private void showDelDialog(){
        smartPlayer.pause();
        final NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.OK,R.string.CANCEL);
        dialog.show(R.string.Cloud_Delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option = OPTION_NONE;
                dialog.dismiss();
                mProgressDialog.showDialog("");
                performDeleteCloudVideoAction();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option = OPTION_NONE;
                changeOptionModo(OPTION_NONE);
                dialog.dismiss();
            }
        });
    }

    /**
     * The list parameter shadows the clip field. Continue leaves selection mode, starts the
     * download task on an io thread, and opens the download list when it returns. The negative
     * button gets no listener.
     */
    private void showMobileNetWorkDialog(final ArrayList<CloudVideo> list){
        final NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.Down_Continue,R.string.CANCEL);
        dialog.show(R.string.Mobile_Network, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDefultLayout();
                changeOptionModo(OPTION_NONE);
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        DownloaderWrapper.startDownloadCloudVideoTask(dev.cid,selectTime,httpPrefix,list);
                        e.onNext(1);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        downloadManager();
                    }
                });
            }
        }, null);
    }

    /**
     * Leaves selection mode without acting on the selected range.
     */
    @OnClick(R.id.cancel)
    public void cancel(){
        option = OPTION_NONE;
        changeOptionModo(OPTION_NONE);
    }

    /**
     * Reads the range from the portrait timeline. A clip is chosen when its end (begin plus
     * duration × 1000) lies strictly between start and end. A clip with begin 10000 and duration 5
     * ends at 15000: it is chosen for 12000–20000 but not for 15000–20000.
     */
    private ArrayList<CloudVideo> getSelectVideos(){
        HistoryWheelView.SelectionTime selectionTime = hsv.getSelectionTime();
        selectTime[0] = selectionTime.startTime;
        selectTime[1] = selectionTime.endTime;
        ArrayList<CloudVideo> videos = new ArrayList<CloudVideo>();
        long sum = 0L;
        for(int i = 0;i < list.size();i ++){
            CloudVideo cloudVideo = list.get(i);
            if((cloudVideo.begin + cloudVideo.duration * 1000.0) > selectionTime.startTime && (cloudVideo.begin + cloudVideo.duration * 1000.0) < selectionTime.endTime){
                videos.add(cloudVideo);
                sum += cloudVideo.duration;
            }
        }
        // The summed duration is in the clip's own duration unit, with no conversion to
        // milliseconds.
        selectTime[2] = sum;
        return videos;
    }

    /**
     * Immersive mode is restored in landscape. goPay rechecks the service status after the
     * purchase page, and needUpdataCloudInfo refetches cloud info with noegt true, so expiry is
     * rechecked without reloading the days.
     */
    @Override
    protected void onResume() {
        super.onResume();
        smartPlayer.onResume(false);
        if(isLand())toggleSystemBarVisibility(false);
        if(goPay){
            goPay = false;
            getCloudStatus();
        }
        if(needUpdataCloudInfo){
            needUpdataCloudInfo = false;
            getCloudInfo(Oss.get().cloudToken.token,true);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        smartPlayer.onPause();
    }

    /**
     * Releases the player and disables the orientation listener so no sensor callbacks reach the
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        smartPlayer.onDestory();
        if(null != mOrientationListener){
            mOrientationListener.disable();
            mOrientationListener = null;
        }

    }

    /**
     * Ignored in selection mode, where dragging sets a range instead. The relative time comes from
     * the timeline matching the orientation and is used to seek the player; timePoint itself only
     * goes to the log.
     */
    @Override
    public void onHistoryTimeChanged(long timePoint) {
        LogUtils.i("" + timePoint);
        if(option != OPTION_NONE) return;
        long reTime;
        long currentTime;
        if(isLand()){
            reTime = landHistoryView.getRelativeTime();
            currentTime = landHistoryView.getCurrentTime();
        }else{
            reTime = hsv.getRelativeTime();
            currentTime = hsv.getCurrentTime();
        }
        tvData.setText(mShowDateFormat.format(currentTime));
        Log.e("move",mDateFormat.format(currentTime));
        MtaManager.trackCustomEvent(this,"CloudStorage_Video","CloudStorage_Drag_Dnd_Drop_Timeline");
        boolean seek = smartPlayer.seekTo(reTime);
        Log.e("move",seek?"success":"fails");
    }

    /**
     * While selecting, the header shows the date; otherwise it shows the time of day under the
     * finger.
     */
    @Override
    public void onScrolling(long scrollTime) {
        if(option == OPTION_DEL || option == OPTION_DOWN){
            tvData.setText(mShowDateFormat.format(scrollTime));
        }else{
            tvData.setText(mShowDateFormatTime.format(scrollTime));
        }
    }

    /**
     * OkGo is initialised with the application before OkDownload's task map is read. Returns true
     * as soon as any task is LOADING.
     */
    private boolean hasDownloadTask() {
        OkGo.getInstance().init(getApplication());
        Map<String, DownloadTask> map = OkDownload.getInstance().getTaskMap();
        for(Map.Entry<String, DownloadTask> entry : map.entrySet()){
            if(entry.getValue().progress.status == Progress.LOADING)return true;
        }
        return false;
    }

    /**
     * Angles are in degrees: 0–30 or 330 and above count as portrait, 230–310 as landscape, and
     * other angles change nothing. The unknown reading -1 matches neither. A switch happens only
     * when the requested orientation is the opposite fixed value; for example, 270 while portrait
     * is requested switches to landscape.
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if(!playStart || (clickToLand)) return;
                boolean isPortrait = (rotation >= 0 && rotation <= 30 || rotation >= 330) ;
                boolean isLandRotation = (rotation >= 230 && rotation <= 310);
                if(isPortrait){
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else if(isLandRotation){
                    if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }

            }
        };
        mOrientationListener.enable();
    }

    /**
     * Passes the selection rectangle edges and the start and end times, formatted as hours,
     * minutes and seconds, to the interval view above the timeline.
     */
    @Override
    public void onSelectionChanged(HistoryWheelView.SelectionTime selectionTime) {
        timeView.setPosition(selectionTime.rectLeft,selectionTime.rectRight, TimeUtils.getHMSTime(selectionTime.startTime), TimeUtils.getHMSTime(selectionTime.endTime));
    }


}
