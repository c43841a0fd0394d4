/*
 * The activity asks the device for an index of its recordings over the session connection, makes
 * one radio button per recorded day, lays the chosen day's clips on a horizontally scrolling
 * 24-hour timeline, and plays from the time under the timeline's centre line over a peer
 * connection. selectTime ties the timeline and playback together. A touch scroll sets it, and a
 * delayed HANDLE_PLAY message plays from it after the finger lifts. Each RTCP notice during
 * playback moves it on by one second and scrolls the timeline to match. Index replies (msgId 28 or
 * 15) fill the shared HistoryVideoContainer and call showDays, whose checked button leads to
 * selectDay, which scrolls and plays. isConnected decides whether playAt must connect first and
 * whether media notices are handled; stopPlay and the lifecycle methods reset it.
 */
package com.prinono.conring.activity.device;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.device.properties.PropertiesLoader;
import com.telberix.agreement.failmsg.CallMessageCallBack;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.bean.MsgHistoryInfo;
import com.telberix.agreement.msgpack.bean.MsgTimeData;
import com.telberix.agreement.msgpack.request.HistoryBitReq;
import com.telberix.agreement.msgpack.request.HistoryBitRsp;
import com.telberix.agreement.msgpack.request.IdHistoryReq;
import com.telberix.agreement.msgpack.response.MsgHistoryListBaseRsp;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.StringUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.APPContants;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.bean.HistoryVideoContainer;
import com.prinono.conring.activity.device.view.SwitchButton;
import com.prinono.conring.util.BitmapUtil;
import com.prinono.conring.util.DateFormatSyncUtils;
import com.prinono.conring.util.PlayUtils;
import com.prinono.conring.util.PuzzleHistory;
import com.prinono.conring.util.VideoViewFactoryUtil;
import com.prinono.conring.widget.CustomProgressView;
import com.prinono.conring.widget.HistoryVideoGuideView;
import com.prinono.conring.widget.SlowHorizontalScrollView;
import com.prinono.conring.widget.VideoViewFactory;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SD-card playback: the days with recordings from the device's history index, a 24-hour timeline
 * of the chosen day, and playback from the time under the timeline's centre line through the peer
 * connection the live player uses.
 */
public class HistoryVideoActivity extends BaseSessionActivity {
    /**
     * Besides logging, TAG is appended to the cid to name the render target, so startRender and
     * both stopRender calls must build the same key.
     */
    private static final String TAG = "HistoryVideoActivity";

    /** Play from the timeline's time once it has stopped moving. */
    private static final int HANDLE_PLAY = 1;
    /** No index reply in time. */
    private static final int HANDLE_INDEX_TIMEOUT = 2;
    /**
     * Ten seconds after requestHistory sends the index request, the timeout message runs showDays
     * with whatever the container holds by then, which is the empty view if no reply came.
     */
    private static final int INDEX_TIMEOUT_MS = 10000;
    /** How many index keys (days) one request asks for. */
    private static final int SEARCH_NUM = 30;
    /** The timeline's guide is shown the first time only. */
    private static final String KEY_GUIDE_SHOWN = "history_guide_shown";

    @BindView(R.id.ll_title) LinearLayout ll_title;
    @BindView(R.id.tb_title) TitleBar tb_title;
    @BindView(R.id.cache_page) ImageView mCacheView;
    @BindView(R.id.remoteView) RelativeLayout remoteVideoLayout;
    @BindView(R.id.mDays) RadioGroup mDaysRadioGroup;
    @BindView(R.id.progress_hs) SlowHorizontalScrollView mProgressView;
    @BindView(R.id.progress_layout) CustomProgressView mProgressLayout;
    @BindView(R.id.time) TextView mTimeView;
    @BindView(R.id.viewswitch) ViewSwitcher mSwitcher;
    @BindView(R.id.btn_play) ImageView mPlayView;
    @BindView(R.id.load_progress) ProgressBar mProgressBar;
    @BindView(R.id.root) RelativeLayout mRoot;
    @BindView(R.id.iv_download) ImageView ivDownload;
    @BindView(R.id.iv_capture) ImageView ivCapture;
    @BindView(R.id.iv_fullscreen) ImageView ivFullScreen;
    @BindView(R.id.layout3) LinearLayout toolsBarLayout;
    @BindView(R.id.layout1) View videoContainer;
    @BindView(R.id.hs_layout) RelativeLayout hsLayout;
    @BindView(R.id.player_land_title_container) RelativeLayout landTopTools;
    @BindView(R.id.player_land_bottom_container) RelativeLayout landBottomTools;
    @BindView(R.id.tb_horizontal_player) SwitchButton horizontalPlayBtn;
    @BindView(R.id.loading_layout) View loadingLayout;
    @BindView(R.id.video_title) TextView videoTitle;
    @BindView(R.id.title_right_area) LinearLayout titleRightArea;
    @BindView(R.id.bottom_control_define_layout) LinearLayout bottomControlArea;
    @BindView(R.id.tv_time_select) TextView horizontalTimeView;
    @BindView(R.id.ll_gunball_setting) LinearLayout ll_gunball_setting;
    @BindView(R.id.iv_ball) ImageView iv_ball;
    @BindView(R.id.iv_gun) ImageView iv_gun;

    /**
     * Read from the "CIDINFO" extra; init finishes the activity without going further when it is
     * absent, which is why onDestroy checks it for null.
     */
    private MsgCidData dev;
    /**
     * Video size used for the container's aspect ratio and the snapshot size; 0 until the caller
     * or setVideoSize fills it in.
     */
    private int devWidth;
    private int devHeight;
    /** The time (s) asked for by the caller, 0 when none; used once, for the first day shown. */
    private long startTime;
    /** The time (s) under the timeline's centre line, or the time being played. */
    private long selectTime;
    /**
     * The "yyyy-MM-dd" key of the day on the timeline. It is null until a day is chosen and again
     * after a channel switch; while null, scrollToTime, onTimelineScrolled and playAt skip their
     * timeline and play work.
     */
    private String currentDay;
    /** Channel of a gun+dome device: 0 the dome (ball), 1 the gun. */
    private int channels = 0;
    /**
     * Set by playAt and cleared by stopPlay; it decides whether the play button stops or plays,
     * and it gates snapshots and the per-second advance in handleMsg.
     */
    private boolean isPlaying;
    /**
     * Set as soon as connectToPeer is called, not when the connection succeeds; handleMsg drops
     * every media notice while it is false.
     */
    private boolean isConnected;
    /**
     * True while a finger is on the timeline; scroll events then count as the user choosing a
     * time.
     */
    private boolean isTouching;
    /**
     * Landscape full screen as chosen by setFullScreen; setVideoSize reads it to pick the
     * container height.
     */
    private boolean isLand;
    private VideoViewFactory factory;
    private TextureView videoView;
    private HistoryVideoGuideView guideView;
    /**
     * dayFormat turns a day key into its local midnight for dayStart; timeFormat turns the
     * selected time into the HH:mm:ss label.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.UK);

    /**
     * Bound to the main looper, so both messages run on the UI thread and may touch views; both
     * are sent delayed, so removeMessages can cancel them before they fire.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_PLAY:
                    // Plays from selectTime as it stands when the delay ends, after the scroll
                    // listener has kept it updated through any fling.
                    playAt(selectTime);
                    break;
                case HANDLE_INDEX_TIMEOUT:
                    LogUtils.i("history index timeout " + dev.cid);
                    // Timeout path: the days are shown from whatever partial data arrived,
                    // possibly none.
                    showDays();
                    break;
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_history_video;
    }

    @Override
    public boolean isSystemTitle() {
        return true;
    }

    @Override
    protected void init() {
        dev = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        if (dev == null) {
            finish();
            return;
        }
        devWidth = getIntent().getIntExtra("device_width", 0);
        devHeight = getIntent().getIntExtra("device_height", 0);
        // A message passes its raw time, in seconds or in milliseconds; seconds have at most 11
        // digits.
        startTime = getIntent().getLongExtra("time", 0);
        // Example: 1700000000000 has 13 digits, so it is taken as milliseconds and becomes
        // 1700000000; a 10-digit value such as 1700000000 is already seconds and is kept.
        if (startTime > 99999999999L) {
            startTime = startTime / 1000;
        }
        // Paired with unregistDev in onDestroy.
        registerDev(dev.cid);

        tb_title.setTitle(dev.getFinalAlias());
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View view) {
                finish();
            }
        });
        videoTitle.setText(dev.getFinalAlias());
        // Only devices with the GUNBALL property show the gun/dome switch; the dome starts
        // selected, to match channels = 0.
        boolean gunball = PropertiesLoader.getInstance().hasProperty(dev.os, "GUNBALL");
        ll_gunball_setting.setVisibility(gunball ? View.VISIBLE : View.GONE);
        iv_ball.setSelected(true);
        iv_gun.setSelected(false);
        ivDownload.setVisibility(View.GONE);
        landTopTools.setVisibility(View.GONE);
        landBottomTools.setVisibility(View.GONE);

        // The view type comes from a factory chosen by the device's os; inserting it at index 0
        // puts it behind the layout's other children, such as the cache image and loading layer.
        factory = VideoViewFactoryUtil.getPlayView(this, dev.os);
        videoView = factory.getView();
        remoteVideoLayout.addView(videoView, 0, new RelativeLayout.LayoutParams(-1, -1));
        factory.setVideoEventListener(new VideoViewFactory.VideoEventListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches for the factory's own gesture handling.
                return false;
            }

            @Override
            public void onSingleTap(float x, float y) {
                // A single tap goes through the remoteView case of onClick, which toggles the
                // landscape toolbars.
                onClick(remoteVideoLayout);
            }

            @Override
            public void onSnapshot(Bitmap bitmap, boolean shouldSave) {
                savePic(bitmap);
            }

            @Override
            public void onTakeSnapshot(Bitmap bitmap, boolean shouldSave) {
                savePic(bitmap);
            }
        });
        // Runs after dev is read, since it may look up the stored resolution by cid.
        setVideoSize();

        ivCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeSnapshot();
            }
        });
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(!isLand);
            }
        });
        // The landscape play button does what the portrait one does; play and stop set its state.
        horizontalPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryVideoActivity.this.onClick(mPlayView);
            }
        });
        // Every scroll, whether from touch, fling or scrollToTime, reaches onTimelineScrolled;
        // that method decides whether it changes selectTime.
        mProgressView.setOnScrollChangedListener(new SlowHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void getScrollDistance(int x) {
                onTimelineScrolled(x);
            }
        });
        // Playing restarts from the timeline's time a moment after the finger lifts, so a fling
        // can settle first.
        mProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isTouching = true;
                        // A pending play is cancelled while the finger is down, so playback does
                        // not jump to a time the user is still dragging past.
                        handler.removeMessages(HANDLE_PLAY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isTouching = false;
                        handler.removeMessages(HANDLE_PLAY);
                        // Re-arms a single one-second delay on each lift, so only the last lift
                        // plays.
                        handler.sendEmptyMessageDelayed(HANDLE_PLAY, 1000);
                        break;
                }
                // Returning false lets the scroll view still handle the gesture.
                return false;
            }
        });
        mDaysRadioGroup.setOnCheckedChangeListener(daysListener);

        // The flag is stored before the guide is created, so the guide appears on the first
        // opening only.
        if (!getPreferences(MODE_PRIVATE).getBoolean(KEY_GUIDE_SHOWN, false)) {
            getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
            guideView = new HistoryVideoGuideView(mRoot, mProgressView);
        }
        requestHistory();
    }

    /**
     * Sizes the video area to the device's resolution (from the caller, or stored by live view),
     * 16:9 when neither is known.
     */
    private void setVideoSize() {
        if (devWidth == 0 || devHeight == 0) {
            String resolution = PreferenceUtil.getResolution(this, dev.cid);
            if (!TextUtils.isEmpty(resolution)) {
                // The text after the first comma is split on "x". Example: "a,1280x720" gives
                // "1280x720", then 1280 and 720. A string with no comma has indexOf -1, so the
                // whole string is split.
                String[] wh = resolution.substring(resolution.indexOf(',') + 1).split("x");
                if (wh.length == 2) {
                    devWidth = StringUtils.toInt(wh[0]);
                    devHeight = StringUtils.toInt(wh[1]);
                }
            }
        }
        if (devWidth == 0 || devHeight == 0) {
            devWidth = 16;
            devHeight = 9;
        }
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        if (isLand) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Integer math, multiplying first. Example: a screen 1080 px wide with a 1920x1080
            // video gives 1080 * 1080 / 1920 = 607 px.
            lp.height = getResources().getDisplayMetrics().widthPixels * devHeight / devWidth;
        }
        videoContainer.setLayoutParams(lp);
    }

    /**
     * Asks the device for its recordings up to now (msgId 14); the reply (28) arrives in
     * handleMsgpackMsg.
     */
    private void requestHistory() {
        // The container is cleared first so days from the other channel or an earlier request do
        // not mix with the new reply.
        HistoryVideoContainer.getInstance().clear();
        mDaysRadioGroup.removeAllViews();
        loadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mPlayView.setVisibility(View.GONE);
        // Sends the current time in seconds, SEARCH_NUM and the selected channel, so a channel
        // switch loads that channel's index.
        HistoryBitReq req = new HistoryBitReq(dev.cid, (int) (System.currentTimeMillis() / 1000), 1, SEARCH_NUM, channels);
        LogUtils.i("history index: " + req);
        JniPlay.SendBytes(req.toBytes());
        // Any earlier timeout is removed first, so only one is pending at a time.
        handler.removeMessages(HANDLE_INDEX_TIMEOUT);
        handler.sendEmptyMessageDelayed(HANDLE_INDEX_TIMEOUT, INDEX_TIMEOUT_MS);
    }

    /**
     * One radio button per day with recordings, newest first; the empty view when there are none.
     */
    private void showDays() {
        // A reply that arrives in time cancels the pending timeout, so showDays does not run a
        // second time for the same request.
        handler.removeMessages(HANDLE_INDEX_TIMEOUT);
        List<String> days = HistoryVideoContainer.getInstance().getDateList();
        // The listener is detached while the old buttons are removed and reattached before the new
        // check, so only the check below reaches selectDay.
        mDaysRadioGroup.setOnCheckedChangeListener(null);
        mDaysRadioGroup.removeAllViews();
        mDaysRadioGroup.setOnCheckedChangeListener(daysListener);
        if (days.isEmpty()) {
            mSwitcher.setDisplayedChild(1);
            loadingLayout.setVisibility(View.GONE);
            mPlayView.setVisibility(View.GONE);
            mTimeView.setText(R.string.No_video);
            horizontalTimeView.setText(R.string.No_video);
            return;
        }
        mSwitcher.setDisplayedChild(0);
        // Defaults to the list's first day. The caller's time replaces it only when that time
        // falls on a day present in the index.
        String target = days.get(0);
        if (startTime > 0) {
            // startTime is in seconds and Date takes milliseconds, hence * 1000.
            String asked = DateFormatSyncUtils.format(new Date(startTime * 1000), "yyyy-MM-dd");
            if (days.contains(asked)) {
                target = asked;
            }
        }
        for (String day : days) {
            RadioButton b = new RadioButton(this);
            // generateViewId gives each button an id that check() can use; the tag keeps the full
            // day key for matching.
            b.setId(View.generateViewId());
            b.setTag(day);
            // substring(5) drops the "yyyy-" part of the key, so the button shows MM-dd.
            b.setText(day.substring(5));
            b.setPadding(20, 10, 20, 10);
            mDaysRadioGroup.addView(b);
        }
        for (int i = 0; i < mDaysRadioGroup.getChildCount(); i++) {
            View b = mDaysRadioGroup.getChildAt(i);
            if (target.equals(b.getTag())) {
                // Checking the button fires daysListener, which calls selectDay with time 0.
                mDaysRadioGroup.check(b.getId());
            }
        }
    }

    private final RadioGroup.OnCheckedChangeListener daysListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View b = group.findViewById(checkedId);
            // check() also reports the button being unchecked, and clearing gives -1, for which
            // findViewById returns null; only a checked button gets through.
            if (b instanceof RadioButton && ((RadioButton) b).isChecked()) {
                selectDay((String) b.getTag(), 0);
            }
        }
    };

    /**
     * Shows a day's recordings on the timeline and plays from time (s), or, when time is 0, from
     * the time the caller asked for if it falls on this day, otherwise from the day's last
     * recording.
     */
    private void selectDay(String day, long time) {
        currentDay = day;
        ArrayList<MsgTimeData> list = HistoryVideoContainer.getInstance().getList(day);
        mProgressLayout.setList(list);
        // An empty day still becomes currentDay and clears the timeline, but nothing is played.
        if (list.isEmpty()) {
            return;
        }
        long t = time;
        if (t == 0 && startTime > 0 && day.equals(DateFormatSyncUtils.format(new Date(startTime * 1000), "yyyy-MM-dd"))) {
            t = startTime;
        }
        // Cleared whether or not it matched, so the caller's time is used for the first day shown
        // only and later day changes start from their own clips.
        startTime = 0;
        if (t == 0) {
            // With no time given, playback starts at the begin of the list's last entry.
            t = list.get(list.size() - 1).begin;
        }
        // scrollToTime sets selectTime and the label before playAt sends the request.
        scrollToTime(t);
        playAt(t);
    }

    private long dayStart(String day) {
        try {
            // Local midnight of the day in seconds, or 0 when the key cannot be parsed.
            return dayFormat.parse(day).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private void scrollToTime(final long time) {
        selectTime = time;
        setTimeText(time);
        if (currentDay == null) {
            return;
        }
        // Converts seconds after midnight to pixels. Example: hour width 120 px and 01:30 = 5400 s
        // gives 5400 * 120 / 3600 = 180 px. post runs the scroll after the work already queued on
        // the view, such as a new list from setList.
        final int x = (int) ((time - dayStart(currentDay)) * mProgressLayout.getHourDistance() / 3600);
        mProgressView.post(new Runnable() {
            @Override
            public void run() {
                mProgressView.scrollTo(x, 0);
            }
        });
    }

    /**
     * The timeline's 00:00 lies half a screen into it, under the centre line at scroll 0, so the
     * scroll offset is the time of day.
     */
    private void onTimelineScrolled(int x) {
        // A zero hour width would divide by zero below, so nothing is done until the timeline has
        // one.
        if (currentDay == null || mProgressLayout.getHourDistance() == 0) {
            return;
        }
        // Inverse of scrollToTime. Example: 180 px at 120 px per hour gives 180 * 3600 / 120 =
        // 5400 s, which is 01:30:00.
        long t = dayStart(currentDay) + (long) (x * 3600 / mProgressLayout.getHourDistance());
        // Only user-driven scrolls, during touch or while a fling's play is still pending, change
        // selectTime; scrolls from scrollToTime have already set it and only update the label
        // here.
        if (isTouching || handler.hasMessages(HANDLE_PLAY)) {
            selectTime = t;
        }
        setTimeText(t);
    }

    private void setTimeText(long time) {
        // Times are kept in seconds and Date takes milliseconds.
        String text = timeFormat.format(new Date(time * 1000));
        mTimeView.setText(text);
        horizontalTimeView.setText(text);
    }

    /**
     * Connects to the device for playback if not yet connected, and asks it to play from time (s).
     */
    private void playAt(long time) {
        // Cancels any delayed play, since this call plays now.
        handler.removeMessages(HANDLE_PLAY);
        if (currentDay == null) {
            return;
        }
        selectTime = time;
        loadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mPlayView.setVisibility(View.GONE);
        // Connects only once per session; after that, a new time only sends another IdHistoryReq,
        // which seeks within the open connection.
        if (!isConnected) {
            isConnected = true;
            PlayUtils.getInstance().connectToPeer(dev.cid, true, dev.os, 0);
        }
        JniPlay.SendBytes(new IdHistoryReq(dev.cid, time, channels).toBytes());
        isPlaying = true;
        // Keeps the landscape toggle in step with the portrait play state.
        horizontalPlayBtn.setChecked(true);
    }

    private void stopPlay() {
        handler.removeMessages(HANDLE_PLAY);
        if (isConnected) {
            PlayUtils.getInstance().disconnect(dev.cid);
            // Stops the renderer under the same cid + TAG key that startRender used.
            PlayUtils.getInstance().stopRender(dev.cid + TAG);
        }
        // Cleared even when no connection was open, so the next playAt connects again.
        isConnected = false;
        isPlaying = false;
        // The loading layer stays visible but shows the play button instead of the spinner.
        loadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mPlayView.setVisibility(View.VISIBLE);
        horizontalPlayBtn.setChecked(false);
    }

    @Override
    public void handleMsg(int what, Object obj) {
        super.handleMsg(what, obj);
        // what is an ordinal of MSG_TO_UI; values past its end are ignored, as is everything while
        // no connection is open.
        CallMessageCallBack.MSG_TO_UI[] uis = CallMessageCallBack.MSG_TO_UI.values();
        if (what >= uis.length || !isConnected) {
            return;
        }
        switch (uis[what]) {
            case NOTIFY_RESOLUTION:
                LogUtils.i("history resolution: " + new String((byte[]) obj));
                // Rendering starts only once the stream reports its resolution, then the loading
                // layer and cached image are hidden.
                PlayUtils.getInstance().startRender(dev.cid + TAG, videoView);
                loadingLayout.setVisibility(View.GONE);
                mCacheView.setVisibility(View.GONE);
                break;
            case NOTIFY_RTCP:
                // About once a second while frames come: the played time moves on with them.
                String[] split = new String((byte[]) obj).split("x");
                if (isPlaying && StringUtils.toInt(split[0]) != 0) {
                    loadingLayout.setVisibility(View.GONE);
                    if (!isTouching && !handler.hasMessages(HANDLE_PLAY)) {
                        // Advances the played time by one second per notice, unless the user is
                        // dragging or a delayed play is pending, so the timeline does not fight
                        // the finger.
                        scrollToTime(selectTime + 1);
                    }
                }
                break;
            case RECV_DISCONN:
            case TRANSPORT_FAILED:
                LogUtils.i("history disconnect " + (obj instanceof byte[] ? new String((byte[]) obj) : ""));
                // stopPlay clears isConnected, so the next play opens a new connection; the cached
                // image is shown over the stopped video.
                stopPlay();
                mCacheView.setVisibility(View.VISIBLE);
                ToastUtil.showFailToast(this, dev.getFinalAlias() + " " + getString(R.string.OFFLINE_ERR));
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMsgpackMsg(int gid, MsgHeader msgHeader) {
        super.handleMsgpackMsg(gid, msgHeader);
        // Replies for other devices on the same session are ignored.
        if (dev == null || !TextUtils.equals(msgHeader.caller, dev.cid)) {
            return;
        }
        switch (msgHeader.msgId) {
            case 28:
                // The bitmap-form index reply is handed to PuzzleHistory, then showDays rebuilds
                // the day buttons from the container.
                PuzzleHistory.parseBit((HistoryBitRsp) msgHeader);
                showDays();
                break;
            case 15:
                MsgHistoryListBaseRsp rsp = (MsgHistoryListBaseRsp) msgHeader;
                if (rsp.dateList != null) {
                    for (MsgTimeData data : rsp.dateList) {
                        // List-form reply: each clip is added on its own under the day its begin
                        // time falls on.
                        ArrayList<MsgTimeData> one = new ArrayList<>();
                        one.add(data);
                        HistoryVideoContainer.getInstance().addDateList(
                                DateFormatSyncUtils.format(new Date(data.begin * 1000), "yyyy-MM-dd"), one);
                    }
                }
                showDays();
                break;
            case 13:
                // The device's answer to a play-from-time request: where it starts, or an error.
                MsgHistoryInfo info = (MsgHistoryInfo) msgHeader;
                LogUtils.i("history play: " + info);
                // A non-zero err stops playback and reports no video. Otherwise a positive start
                // time moves the timeline to where the device actually begins.
                if (info.err != 0) {
                    stopPlay();
                    ToastUtil.showFailToast(this, getString(R.string.No_video));
                } else if (info.time > 0) {
                    scrollToTime(info.time);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared click handler; the video's single tap and the landscape play button also route here.
     */
    @OnClick({R.id.remoteView, R.id.time, R.id.btn_play, R.id.tv_time_select, R.id.back, R.id.iv_zoom})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remoteView:
                if (isLand) {
                    int vis = landTopTools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                    landTopTools.setVisibility(vis);
                    landBottomTools.setVisibility(vis);
                }
                break;
            case R.id.time:
            case R.id.tv_time_select:
                selectDayDialog();
                break;
            case R.id.btn_play:
                // Toggles between stop and playing from the selected time.
                if (isPlaying) {
                    stopPlay();
                } else {
                    playAt(selectTime);
                }
                break;
            case R.id.back:
                setFullScreen(false);
                break;
            case R.id.iv_zoom:
                setFullScreen(!isLand);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the gun or the dome channel of a gun+dome device and reloads its recordings.
     */
    @OnClick({R.id.ll_ball_history, R.id.ll_gun_history})
    public void clickGunball(View v) {
        // The gun view selects channel 1 and any other view selects 0; choosing the current
        // channel does nothing.
        int ch = v.getId() == R.id.ll_gun_history ? 1 : 0;
        if (ch == channels) {
            return;
        }
        channels = ch;
        iv_ball.setSelected(ch == 0);
        iv_gun.setSelected(ch == 1);
        // Playback stops and currentDay is cleared before the new index request, so scrolls and
        // plays do nothing until the new channel's days arrive.
        stopPlay();
        currentDay = null;
        requestHistory();
    }

    private void selectDayDialog() {
        // The dialog lists full day keys; picking one checks the matching radio button, which runs
        // daysListener and selectDay.
        final List<String> days = HistoryVideoContainer.getInstance().getDateList();
        if (days.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(days.toArray(new String[0]), (dialog, which) -> {
                    for (int i = 0; i < mDaysRadioGroup.getChildCount(); i++) {
                        View b = mDaysRadioGroup.getChildAt(i);
                        if (days.get(which).equals(b.getTag())) {
                            mDaysRadioGroup.check(b.getId());
                        }
                    }
                })
                .show();
    }

    private void setFullScreen(boolean land) {
        isLand = land;
        // Landscape hides the portrait chrome and shows the landscape bars; setVideoSize then uses
        // full height in landscape and width-based height in portrait.
        setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int portrait = land ? View.GONE : View.VISIBLE;
        ll_title.setVisibility(portrait);
        toolsBarLayout.setVisibility(portrait);
        hsLayout.setVisibility(portrait);
        mSwitcher.setVisibility(portrait);
        landTopTools.setVisibility(land ? View.VISIBLE : View.GONE);
        landBottomTools.setVisibility(land ? View.VISIBLE : View.GONE);
        setVideoSize();
    }

    private void takeSnapshot() {
        // Snapshots are taken only during playback; the image comes back through onSnapshot or
        // onTakeSnapshot to savePic.
        if (isPlaying) {
            factory.takeSnapshot(true, devWidth, devHeight);
        }
    }

    private void savePic(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The file is named after the current time to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        final String url = PathGetter.getJiaFeiGouPhotos() + format.format(new Date()) + ".png";
        // Nothing else happens if the local save fails.
        if (!BitmapUtil.saveBitmap2file(bitmap, url)) {
            return;
        }
        // Copying to the camera folder and notifying the system run on a new thread; the toast is
        // shown at once, after only the local save.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.saveFileToDCIMCamera(HistoryVideoActivity.this, new File(url), true);
                Utils.sendBroad2System(HistoryVideoActivity.this, url);
            }
        }).start();
        ToastUtil.showSuccessToast(this, getString(R.string.SAVED_PHOTOS));
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving.
        if (isLand) {
            setFullScreen(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set while this screen is visible; onStop and onDestroy clear it.
        APPContants.isHistory = true;
    }

    /**
     * Ends the playback session before the live view, waiting on isHistory, starts its own.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isConnected) {
            stopPlay();
        }
        APPContants.isHistory = false;
    }

    @Override
    protected void onDestroy() {
        // Removes pending play and timeout messages so neither runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
        if (guideView != null) {
            guideView.clearAnim();
        }
        // isConnected can be true only when dev was set, so dev is not checked here; the later
        // calls check it because init may have finished early without one.
        if (isConnected) {
            PlayUtils.getInstance().disconnect(dev.cid);
        }
        if (dev != null) {
            PlayUtils.getInstance().stopRender(dev.cid + TAG);
        }
        if (factory != null) {
            factory.onDestroy();
        }
        APPContants.isHistory = false;
        if (dev != null) {
            unregistDev(dev.cid);
        }
        super.onDestroy();
    }
}
