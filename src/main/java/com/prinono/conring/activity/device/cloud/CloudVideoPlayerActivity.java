/*
 * Plays one cloud-stored video and drives its on-screen controls. A presenter built in init
 * receives the launching intent, and the PlayerView methods are the calls it can make back to set
 * the title, the layout type and the URL to play. A handler loop started in onResume polls the
 * player once a second to move the seek bar and time text. Releasing the seek bar sends the
 * position back to the player. The title and bottom bars slide in and out by translation.
 * Orientation follows either the full-screen button or the device sensor, and the sensor is
 * ignored until playback has started and while a button-driven landscape is active.
 */
package com.prinono.conring.activity.device.cloud;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.TimeUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.cloud.mvp.CloudPlayerPrecent;
import com.prinono.conring.activity.device.cloud.mvp.VideoPlayerContact;
import com.prinono.conring.widget.LuCloudSinglePlayerSmartPlayer;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

public class CloudVideoPlayerActivity extends BaseSessionActivity implements
        VideoPlayerContact.PlayerView, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    @BindView(R.id.ll_title)
    View ll_title;
    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @BindView(R.id.video_player_container)
    FrameLayout videoPlayerContainer;

    @BindView(R.id.smart_player)
    LuCloudSinglePlayerSmartPlayer smartPlayer;

    /*Video Bottom bar*/
    @BindView(R.id.progress_bar)
    SeekBar videoPlayerProgressBar;
    @BindView(R.id.play_btn)
    CheckedTextView videoPlayButton;
    @BindView(R.id.speaker)
    CheckedTextView videoPlaySpeaker;
    @BindView(R.id.fullscreen)
    CheckedTextView videoPlayFullScreen;
    @BindView(R.id.video_play_time_text)
    TextView videoPlayerTimeText;
    @BindView(R.id.bottom_menu_container)
    ViewGroup cloudVideoBottomContainer;
    /**
     * Layout types passed to initVIew. Only WARN_MESSAGE changes behaviour here: it allows the
     * bars to hide in portrait.
     */
    public static final int CLOUD_VIDEO = 0;
    public static final int WARN_MESSAGE = 1;
    public static final String VIDEO_TYPE = "video_type";
    /**
     * Read and written only by performSlideMenuAction. hiddenBar decides from the title bar's
     * current translation instead.
     */
    private boolean isOptionMenuShowing = true;
    /**
     * Animation length in milliseconds for every bar slide.
     */
    private long SLIDE_DURATION = 250;
    private boolean isLand = false;
    /**
     * Created on the main thread, so the progress runnable runs there and may touch views.
     */
    private Handler handler = new Handler();

    private String cid;
    private int from;
    private CloudPlayerPrecent cloudPlayerPrecent;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_cloud_video_player;
    }

    /**
     * Sets the title bar callbacks, then builds the presenter and hands it the launching intent.
     * onResume, onPause and onDestroy all call the presenter, so they rely on this having run.
     */
    @Override
    protected void init() {
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View v) {
                onBackPressed();
            }
        });
        tb_title.setRightImage(R.drawable.cloud_palyer_down_icon);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                onDownClick();
            }
        });
        cid = getIntent().getStringExtra("cid");
        ButterKnife.bind(this);
        cloudPlayerPrecent = new CloudPlayerPrecent(this);
        cloudPlayerPrecent.init(getIntent());
    }


    /**
     * Reads the caller tag from the intent, which is 0 when absent. For WARN_MESSAGE it also lets
     * a screen tap hide the bars in portrait, then wires up the player.
     */
    @Override
    public void initVIew(int type) {
        from = getIntent().getIntExtra("from", 0);
        if (type == WARN_MESSAGE) {
            verticalCanhidenVideoBar = true;
        }
        smartPlayer.setActivity(this);
        initPlayer();
    }

    private void initPlayer() {
        videoPlayerProgressBar.setOnSeekBarChangeListener(this);
        // Mirrors the player's state onto the play button. isPlayingStart flips to true on the
        // first playing report and never goes back, and that is what arms the orientation
        // listener.
        smartPlayer.setOnVideoPlayingStateChangeListener(new LuCloudSinglePlayerSmartPlayer.OnVideoPlayingStateChangeListener() {
            @Override
            public void stateChange(boolean islive) {
                videoPlayButton.setChecked(islive);
                if (!isPlayingStart && islive) {
                    isPlayingStart = true;
                }
            }
        });
        // Toggles the button first and then acts on the new checked state, so checked means play
        // was just requested.
        videoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayButton.toggle();
                if (videoPlayButton.isChecked()) {
                    smartPlayer.startPlay();
                } else {
                    smartPlayer.pause();
                }
            }
        });

        smartPlayer.setStretchStyle(false);
        // A screen tap toggles the bars only in landscape or when initVIew allowed hiding in
        // portrait. Otherwise a tap does nothing here.
        smartPlayer.setOnVideoScreenOnClick(new LuCloudSinglePlayerSmartPlayer.OnVideoScreenOnClick() {
            @Override
            public void onScreenOnClick(View view) {
                if (verticalCanhidenVideoBar || isLand) {
                    hiddenBar();
                }
            }
        });
        smartPlayer.setDeviceOs(null, 0);
        smartPlayer.setIsShowComplete(false);
        // Starts sensor-driven rotation, which only acts once isPlayingStart is true.
        startListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        smartPlayer.onResume(false);
        // keep a single progress update loop running
        handler.removeCallbacks(runnable);
        handler.post(runnable);
        cloudPlayerPrecent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        smartPlayer.onPause();
        cloudPlayerPrecent.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post. This ends the once-a-second progress loop,
        // which would otherwise keep re-posting itself.
        handler.removeCallbacksAndMessages(null);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        smartPlayer.onDestory();
        cloudPlayerPrecent.onDestory();
        // Cancels pending slide animations so they do not keep running on views of a destroyed
        // activity.
        tb_title.animate().cancel();
        cloudVideoBottomContainer.animate().cancel();
    }


    /**
     * Refreshes the seek bar and time text, then re-posts itself one second later. onResume starts
     * it and only onDestroy removes it, so it keeps running while the activity is paused.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (smartPlayer != null) {
                long duration = smartPlayer.getVideoLength();//总长度
                long current = smartPlayer.getCurrentPosition();//当前进度
                // A length of zero or less means nothing is loaded yet, so the bar keeps its old
                // range while the loop still re-posts. Max and progress come from the same player
                // values, so the progress read in onStopTrackingTouch can go straight back to
                // seekTo.
                if (duration > 0) {
                    videoPlayerProgressBar.setMax((int) duration);
                    videoPlayerProgressBar.setProgress((int) current);
                    String currentStr = TimeUtils.getMM_SS(current);
                    String totalstr = TimeUtils.getMM_SS(duration);
                    videoPlayerTimeText.setText(String.format("%s/%s", currentStr, totalstr));
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Records an analytics event, then leaves the file move itself to the presenter.
     */
    void onDownClick() {
        MtaManager.trackCustomEvent(this, "CloudStorage_Video",
                "Cloudstorage_Download_Video");
        cloudPlayerPrecent.moveFileTo();
    }

    /**
     * Setting clickToLand makes the sensor listener stand aside, so it cannot rotate the screen
     * straight back after the button. Only an exact LANDSCAPE request flips to PORTRAIT; any other
     * requested value, such as unspecified, goes to LANDSCAPE.
     */
    @OnClick(R.id.fullscreen)
    void onCloudFullScreenClicked() {
        clickToLand= true;
        LogUtils.d("CloudVideoPlayerActivity,onCloudFullScreenClicked");
        setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    /**
     * Keeps the bars in step with the new orientation. Entering landscape hides them if they are
     * showing. Returning to portrait clears clickToLand so the sensor may rotate again, and snaps
     * the bars back without animation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        smartPlayer.onConfigurationChanged(newConfig.orientation, false);
        isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        videoPlayFullScreen.setChecked(isLand);
        if (isLand) {// 横向
            if (tb_title.getTranslationY() >= 0) {
                hiddenBar();
            }
        } else {
            clickToLand = false;
            if (tb_title.getTranslationY() < 0) {
                tb_title.setTranslationY(0);
                cloudVideoBottomContainer.setTranslationY(0);
            }
        }
        // Shows the system bars in portrait and hides them for immersive landscape.
        this.toggleSystemBarVisibility(!isLand);
    }

    /**
     * Toggles both bars based on the title bar's translation. If the title sits above zero, both
     * slide back to 0. Otherwise each slides out by its full measured height: with a 120 px title
     * and a 160 px bottom container, they move to -120 and +160.
     */
    private void hiddenBar() {
        if (tb_title.getTranslationY() < 0) {
            tb_title.animate().translationY(0).setDuration(SLIDE_DURATION).start();

            cloudVideoBottomContainer.animate()
                    .translationY(0).setDuration(SLIDE_DURATION).start();
        } else {
            tb_title.animate().translationY(-tb_title.getMeasuredHeight())
                    .setDuration(SLIDE_DURATION).start();

            cloudVideoBottomContainer.animate()
                    .translationY(cloudVideoBottomContainer.getMeasuredHeight()).setDuration(SLIDE_DURATION).start();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only when the user lets go, not on every progress change, so dragging does not send a
     * stream of seeks to the player.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (smartPlayer != null)
            smartPlayer.seekTo(seekBar.getProgress());
    }


    /**
     * Flips isOptionMenuShowing and slides the bars to match.
     */
    @Override
    public void onClick(View view) {
        LogUtils.d("SurfaceView 已被点击");
        performSlideMenuAction(!isOptionMenuShowing);
    }

    private boolean isPlayingStart = false;
    private boolean verticalCanhidenVideoBar = false;

    /**
     * Unlike hiddenBar, hiding here leaves one pixel of each bar on screen, so a 120 px title goes
     * to -119. hiddenBar checks for translation below 0, so it still treats a bar hidden this way
     * as hidden.
     */
    private void performSlideMenuAction(boolean isShow) {
        isOptionMenuShowing = isShow;
        if (isShow) {
            tb_title.animate().translationY(0)
                    .setDuration(SLIDE_DURATION)
                    .start();
            cloudVideoBottomContainer.animate()
                    .translationY(0)
                    .setDuration(SLIDE_DURATION)
                    .start();
        } else {
            tb_title.animate().translationY(-tb_title.getMeasuredHeight() + 1)
                    .setDuration(SLIDE_DURATION)
                    .start();
            cloudVideoBottomContainer.animate()
                    .translationY(cloudVideoBottomContainer.getMeasuredHeight() - 1)
                    .setDuration(SLIDE_DURATION)
                    .start();
        }
    }


    /**
     * The flags are applied only on KitKat and later because immersive sticky mode starts at that
     * level. Sticky mode lets a swipe show the system bars briefly before they hide again.
     */
    protected void toggleSystemBarVisibility(boolean isShow) {
        tb_title.setTitleTop(isShow);
        if (isShow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                videoPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                videoPlayerContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }
        }
    }

    private OrientationEventListener mOrientationListener;

    /**
     * rotation is the device angle in degrees, or -1 when the device lies flat. -1 falls in
     * neither range below, so it changes nothing.
     */
    private final void startListener() {

        mOrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int rotation) {
                if (isPlayingStart) {
                    if (!clickToLand) {
                        // Portrait covers 0–30 and 330–359 degrees, while landscape is taken only
                        // from 230–310, so angles such as 90 or 200 leave the orientation as it
                        // is. For example, 270 with a portrait request switches to landscape, and
                        // 10 with a landscape request switches back.
                        boolean portrait = rotation >= 0 && rotation <= 30
                                || rotation >= 330;
                        if (portrait) {//竖屏
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        } else {//横屏
                            if (rotation >= 230 && rotation <= 310) {
                                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    setRequestedOrientation(ActivityInfo
                                            .SCREEN_ORIENTATION_LANDSCAPE);
                                }
                            }
                        }
                    }
                }
            }

        };
        mOrientationListener.enable();
    }

    /**
     * Ignores a null or empty URL. Auto-play is set before the source is handed to the player.
     */
    @Override
    public void palyUrl(String url, boolean autoPlay) {

        if (!TextUtils.isEmpty(url)) {
            smartPlayer.setAutoPlay(autoPlay);
            smartPlayer.setDatasourse(url);
        }
    }

    @Override
    public void setTitle(String time) {
        tb_title.setTitle(time);
    }

    /**
     * Ignored in landscape, where screen taps and rotation drive the bars.
     */
    @Override
    public void toggleVerticalVideoBar() {
        if (isLand) {
            return;
        }
        hiddenBar();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * True while landscape came from the full-screen button. onConfigurationChanged clears it on
     * return to portrait.
     */
    private boolean clickToLand;

}
