/*
 * Builds its whole view tree in code: a TextureView under a cover image, a spinner, a status text,
 * a centre play button, a title bar and a bottom column. A source reaches playback through
 * setDatasourse, either directly or through loadCloudClip, which logs in to Oss when needed and
 * asks CloudAPI for the play-list address. The MediaPlayer prepares asynchronously and starts when
 * autoPlay is on. changeState keeps the playing flag, runs a half-second progress task on the main
 * handler and tells the state listener. The Surface follows the TextureView's lifetime and is
 * attached to whichever MediaPlayer exists.
 */
package com.prinono.conring.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.prinono.conring.R;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.oss.CloudAPI;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.FileUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.TimeUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.ys.module.log.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Player of cloud recordings: an m3u8 address (HLS) or a local file, drawn on a TextureView, with
 * a title bar and a bottom bar (play/pause, seek bar, time). Positions are in ms from the start of
 * the source.
 */
public class SmartPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "SmartPlayer";

    public interface OnVideoPlayingListener {
        void onPlaying(long playPos, long duration);
    }

    public interface OnVideoPlayingStateChangeListener {
        void stateChange(boolean playing);
    }

    public interface OnVideoScreenOnClick {
        void onScreenOnClick(View view);
    }

    /**
     * Bound to the main looper, so the progress task and the retry after an Oss login touch views
     * on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected TextureView textureView;
    protected ImageView coverView;
    protected ImageView playButton;
    protected TextView stateText;
    protected ProgressBar loading;
    protected LinearLayout titleBar;
    protected TextView titleView;
    protected LinearLayout titleRightArea;
    protected LinearLayout bottomBar;
    protected SeekBar seekBar;
    protected TextView timeText;
    protected FrameLayout bottomDefineArea;
    protected View attachedBottomView;

    /**
     * Replaced by every setDatasourse and set to null by releasePlayer; each call on it first
     * checks for null and prepared.
     */
    protected MediaPlayer mediaPlayer;
    protected Surface surface;
    protected String dataSource;
    /**
     * True only between onPrepared and the next releasePlayer; seeking, starting and reading the
     * position are ignored or return 0 while false.
     */
    protected boolean prepared;
    protected boolean autoPlay = true;
    /**
     * Tracked by changeState, not read from the MediaPlayer, so it stays false after playback
     * completes.
     */
    protected boolean playing;
    /**
     * Set by onPause to whether playback was running, and used and cleared by onResume.
     */
    protected boolean resumeOnResume;
    protected boolean land;
    protected boolean controllerEnable = true;
    protected boolean slidePlayType;
    protected String cid;
    protected int os;
    protected Activity activity;
    /**
     * The pending play-list request; init and onDestory dispose it so a late reply cannot load a
     * clip into a player that has moved on.
     */
    private Disposable playListDisposable;
    private OnVideoPlayingListener playingListener;
    private OnVideoPlayingStateChangeListener stateListener;
    private OnVideoScreenOnClick screenOnClick;

    /**
     * Reposts itself every 500 ms and stops as soon as the player is missing, unprepared or not
     * playing.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && playing) {
                long pos = mediaPlayer.getCurrentPosition();
                long duration = mediaPlayer.getDuration();
                // getDuration can be non-positive while a stream's length is unknown; the previous
                // seek bar maximum is kept then.
                if (duration > 0) {
                    seekBar.setMax((int) duration);
                }
                seekBar.setProgress((int) pos);
                // The position and duration are shown as two times joined by "/", with an unknown
                // duration shown as 0.
                timeText.setText(TimeUtils.getMM_SS(pos) + "/" + TimeUtils.getMM_SS(Math.max(duration, 0)));
                if (playingListener != null) {
                    playingListener.onPlaying(pos, duration);
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public SmartPlayer(Context context) {
        this(context, null);
    }

    public SmartPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A non-Activity context leaves activity null until setActivity or init provides one.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The texture fills the player by default; LuCloudSinglePlayerSmartPlayer changes its
        // height for the 16:9 layout.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setVisibility(GONE);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Taps on the picture and on the cover both go to onScreenClick.
        textureView.setOnClickListener(this::onScreenClick);
        coverView.setOnClickListener(this::onScreenClick);

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        stateText.setVisibility(GONE);
        // Tapping the status text reopens the last source; showNoVideo makes it unclickable and
        // showRefresh makes it clickable again.
        stateText.setOnClickListener(v -> {
            if (dataSource != null) {
                setDatasourse(dataSource);
            }
        });
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.cloud_player_play);
        playButton.setVisibility(GONE);
        playButton.setOnClickListener(v -> onPlayButtonClick());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black, so the picture shows through the bar.
        titleBar.setBackgroundColor(0x66000000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // Weight 1 gives the title all width left after the right area, which wraps its content.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleRightArea = new LinearLayout(context);
        titleBar.addView(titleRightArea, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleBar.setVisibility(GONE);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // A vertical column pinned to the bottom holds the caller's define area above the seek bar
        // row.
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottomDefineArea = new FrameLayout(context);
        bottomDefineArea.setVisibility(GONE);
        bottom.addView(bottomDefineArea, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                // The seek happens only when the thumb is released, not on every change while
                // dragging.
                seekTo(s.getProgress());
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        bottomBar.addView(timeText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bottom.addView(bottomBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * A screen-click listener replaces the default tap action, which toggles the bottom bar only
     * while controllers are enabled.
     */
    private void onScreenClick(View v) {
        if (screenOnClick != null) {
            screenOnClick.onScreenOnClick(v);
        } else if (controllerEnable) {
            bottomBar.setVisibility(bottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    protected void onPlayButtonClick() {
        // After init no source is open; the first tap on a message clip loads it from the cloud
        // instead of starting playback.
        if (dataSource == null && cid != null) {
            loadCloudClip();
        } else if (playing) {
            pause();
        } else {
            startPlay();
        }
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        this.playingListener = listener;
    }

    public void setOnVideoPlayingStateChangeListener(OnVideoPlayingStateChangeListener listener) {
        this.stateListener = listener;
    }

    public void setOnVideoScreenOnClick(OnVideoScreenOnClick onClick) {
        this.screenOnClick = onClick;
    }

    /**
     * os decides isParam through DeviceParamUtil; cid names the device for loadCloudClip.
     */
    public void setDeviceOs(String cid, int os) {
        this.cid = cid;
        this.os = os;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public ViewGroup getBottomControlDefineArea() {
        return bottomDefineArea;
    }

    public ViewGroup getTitleControlRightArea() {
        return titleRightArea;
    }

    /**
     * A view of the page that the player's own bottom area stands in for in landscape: it is
     * hidden there and shown again in portrait.
     */
    public void attachBottomVIew(View view) {
        attachedBottomView = view;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Square (panoramic) devices get a square picture.
     */
    public boolean isParam() {
        // Reports DeviceParamUtil.isPanoram for the stored os.
        return DeviceParamUtil.isPanoram(os);
    }

    public boolean isLand() {
        return land;
    }

    public void setSlidePlayType(boolean slidePlayType) {
        this.slidePlayType = slidePlayType;
    }

    public void setControllerEnable(boolean enable) {
        controllerEnable = enable;
        // With controllers off, the seek bar and play button stop responding and screen taps no
        // longer toggle the bottom bar.
        seekBar.setEnabled(enable);
        playButton.setEnabled(enable);
    }

    /**
     * The clip of one message: shows its picture, and when cloud storage is open a play button
     * that loads the recording from 5 s before timeSec.
     */
    public void init(RelativeLayout picLayout, Activity activity, GlideUrl picture, int position, String cid, int os, long timeSec, boolean cloudOpen) {
        // init is called again when a list reuses the player, so every earlier state is cleared
        // below.
        this.activity = activity;
        this.cid = cid;
        this.os = os;
        this.clipTime = timeSec;
        this.picLayout = picLayout;
        // Disposing first stops a reply for the previous message from opening a source after this
        // reset.
        if (playListDisposable != null) {
            playListDisposable.dispose();
        }
        releasePlayer();
        // A null source with a cid makes the next play-button tap call loadCloudClip.
        dataSource = null;
        coverView.setVisibility(VISIBLE);
        Glide.with(activity).load(picture).into(coverView);
        playButton.setVisibility(cloudOpen ? VISIBLE : GONE);
        bottomBar.setVisibility(GONE);
        // Registers this player with PlayerControl under the list position.
        PlayerControl.getInstance().addPlayer(position, this);
    }

    /**
     * The clip time passed to getPlayListByDate; set only by init.
     */
    private long clipTime;
    /**
     * Set only by init; when not null, it marks a message clip. The layout is hidden once the clip
     * loads and shown again by onDestory, and onPrepared then shows the play button.
     */
    private RelativeLayout picLayout;

    private void loadCloudClip() {
        Oss oss = Oss.get();
        // When not logged in, it logs in first and retries once a token arrives; a null token ends
        // the attempt, leaving the play button as it was.
        if (!oss.isLogin()) {
            oss.login(token -> {
                if (token != null) {
                    handler.post(this::loadCloudClip);
                }
            });
            return;
        }
        // The cloud account wins; the stored login account is used when no cloud info is held.
        String account = oss.cloudInfo != null ? oss.cloudInfo.account : PreferenceUtil.getLoginAccount(getContext());
        loading.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        // Results come back on the main thread, where the views are changed.
        playListDisposable = CloudAPI.getInstance().getPlayListByDate(cid, account, oss.cloudToken.token, clipTime, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    if (picLayout != null) {
                        // INVISIBLE hides the message picture but keeps its space, so the layout
                        // does not move.
                        picLayout.setVisibility(INVISIBLE);
                    }
                    coverView.setVisibility(GONE);
                    setDatasourse(url);
                }, throwable -> {
                    LogUtils.e(TAG + " clip of " + cid + " not loaded: " + throwable);
                    // A failed lookup ends in the no-video text, which cannot be tapped to retry.
                    showNoVideo();
                });
    }

    /**
     * Opens url (an m3u8 address or a local path) and plays it once prepared when autoPlay is on.
     */
    public void setDatasourse(String url) {
        // Releasing first means only one MediaPlayer exists; it also clears prepared and playing
        // before the new source opens.
        releasePlayer();
        dataSource = url;
        stateText.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            loading.setVisibility(GONE);
            // A message's clip (init) has no play/pause control but this button.
            if (picLayout != null) playButton.setVisibility(VISIBLE);
            // A duration of -1 for an unknown length is clamped to 0.
            seekBar.setMax(Math.max(mp.getDuration(), 0));
            if (autoPlay) {
                startPlay();
            }
        });
        // Completion only updates the playing state and stops progress;
        // LuCloudSinglePlayerSmartPlayer also shows its play button here.
        mediaPlayer.setOnCompletionListener(mp -> changeState(false));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            LogUtils.e(TAG + " play error " + what + "," + extra + " " + dataSource);
            showRefresh();
            // Returning true marks the error as handled, so MediaPlayer does not then call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            // Without a surface yet, onSurfaceTextureAvailable attaches it once the TextureView is
            // ready.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(TAG + " cannot open " + url + ": " + e);
            showRefresh();
        }
    }

    public void startPlay() {
        // Before preparation this does nothing; with autoPlay off, the caller must call it again
        // once prepared.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        playButton.setImageResource(R.drawable.cloud_player_pause);
        changeState(true);
    }

    public void pause() {
        // The MediaPlayer is paused only when it is really playing, but the button and state are
        // reset every time.
        if (mediaPlayer != null && prepared && playing) {
            mediaPlayer.pause();
        }
        playButton.setImageResource(R.drawable.cloud_player_play);
        changeState(false);
    }

    protected void changeState(boolean nowPlaying) {
        // The listener hears only real changes, while the progress task is restarted on every
        // call.
        boolean changed = playing != nowPlaying;
        playing = nowPlaying;
        // Removing before posting keeps a single progress chain running.
        handler.removeCallbacks(progressTask);
        if (nowPlaying) {
            handler.post(progressTask);
        }
        if (changed && stateListener != null) {
            stateListener.stateChange(nowPlaying);
        }
    }

    /**
     * Seeks to pos ms; false while nothing is prepared.
     */
    public boolean seekTo(long pos) {
        // Refused before preparation or for a negative position; the position is cast to int
        // milliseconds for MediaPlayer.
        if (mediaPlayer == null || !prepared || pos < 0) {
            return false;
        }
        mediaPlayer.seekTo((int) pos);
        return true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getVideoLength() {
        // 0 until prepared, so callers can read length and position at any time.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void showNoVideo() {
        // dataSource is kept, but the text is made unclickable, so no retry is offered.
        releasePlayer();
        loading.setVisibility(GONE);
        stateText.setText(R.string.Cloud_No_video);
        stateText.setClickable(false);
        stateText.setVisibility(VISIBLE);
    }

    public void showRefresh() {
        // The player is paused but kept; a tap on the retry text calls setDatasourse, which
        // releases it and opens the source again.
        pause();
        loading.setVisibility(GONE);
        stateText.setText(R.string.Cloud_Retry);
        stateText.setClickable(true);
        stateText.setVisibility(VISIBLE);
    }

    /**
     * Saves the picture now shown as a PNG in the app's photo folder and the gallery.
     */
    public void takePic(boolean save) {
        // getBitmap copies the current frame at the view's size and gives null while the texture
        // is not available.
        Bitmap bitmap = textureView.getBitmap();
        // With save false the frame is only taken and then dropped.
        if (bitmap == null || !save) {
            return;
        }
        // Current milliseconds name the file, so each snapshot gets its own name.
        String path = PathGetter.getJiaFeiGouPhotos() + File.separator + System.currentTimeMillis() + ".png";
        try {
            if (FileUtils.saveBitmap(bitmap, path)) {
                // Only after the PNG was written is it handed to the gallery helpers and a toast
                // confirms it.
                Utils.saveFileToDCIMCamera(getContext(), new File(path), true);
                Utils.sendBroad2System(getContext(), path);
                ToastUtil.showToast(getContext(), getContext().getString(R.string.SAVED_PHOTOS));
            }
        } catch (Exception e) {
            LogUtils.e(TAG + " takePic " + e);
        }
    }

    /**
     * Called by the page with the new orientation; this is not the View override, which takes a
     * Configuration.
     */
    public void onConfigurationChanged(int orientation, boolean showDefineArea) {
        // Landscape shows the title bar, and the define area when requested, and hides the
        // attached page view; portrait reverses this.
        land = orientation == Configuration.ORIENTATION_LANDSCAPE;
        titleBar.setVisibility(land ? VISIBLE : GONE);
        bottomDefineArea.setVisibility(land && showDefineArea ? VISIBLE : GONE);
        if (attachedBottomView != null) {
            attachedBottomView.setVisibility(land ? GONE : VISIBLE);
        }
    }

    /**
     * Plays on if the player was playing when onPause stopped it, or when force is set.
     */
    public void onResume(boolean force) {
        if (resumeOnResume || force) {
            // The flag is cleared even when startPlay does nothing because no source is prepared.
            resumeOnResume = false;
            startPlay();
        }
    }

    public void onPause() {
        // Recorded before pause, which sets playing to false.
        resumeOnResume = playing;
        pause();
    }

    /**
     * The Surface is not released here; onSurfaceTextureDestroyed does that with the TextureView.
     */
    public void onDestory() {
        if (playListDisposable != null) {
            playListDisposable.dispose();
        }
        releasePlayer();
        if (picLayout != null) {
            picLayout.setVisibility(VISIBLE);
        }
    }

    protected void releasePlayer() {
        // The progress task is stopped before the player is released so it cannot run against a
        // released player.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // changeState runs only when playing was true, so the state listener hears a single stop.
        if (playing) {
            changeState(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // A player created before the texture was ready is attached here.
        surface = new Surface(st);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released so it does not draw into a
            // released surface.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
