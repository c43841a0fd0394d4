/*
 * Builds the video player panel. It inflates a fixed layout and keeps references to the cover
 * image, play toggles, stream switcher, flow label, battery icon and horizontal bars, which the
 * owning screen drives through setter and show/hide methods. A TextureView is attached through
 * addVideoView, where the first call wins. setReslution then sizes that view together with the
 * container and cover, so it expects the view to be attached already. Both play toggles report to
 * one PlayCtrlLinstener, while resetPlayCtrl and setExceptionStyle put the panel into its idle or
 * failure state. The device given to setDev feeds the OEM ring icon check and the cached battery
 * lookup.
 */
package com.prinono.conring.activity.device.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.utils.CacheUtil;
import com.telberix.agreement.utils.StringUtils;
import com.prinono.conring.R;
import com.prinono.conring.dp.bean.GunballParamsEnter;
import com.prinono.conring.dp.bean.LuBatteryEnter;
import com.prinono.conring.widget.TouchImageView;
import com.ys.module.log.LogUtils;
import com.ys.module.util.px.DensityUtil;

import java.text.DecimalFormat;

public class VideoContainer extends LinearLayout {
    private static final String TAG = "VideoContainer";
    private PlayCtrlLinstener linstener;
    private ImageView cover;
    private TextureView videoView;
    private FrameLayout videoLayout;
    private TouchImageView touchImageView;
    private ImageView iv_battery;
    /**
     * Fades and slides a view between shown (alpha 1, translationY 0) and hidden (alpha 0,
     * translationY offsetY). prepare starts both animators from the view's current values, so a
     * reverse call made mid-animation continues from where the view is rather than jumping.
     */
    public static class MyAnimator extends BaseViewAnimator {
        int offsetY;
        boolean show;

        public MyAnimator(int offsetY, boolean show) {
            this.offsetY = offsetY;
            this.show = show;
        }

        @Override
        protected void prepare(View view) {
            Log.e(TAG, "prepare,alpha:" + view.getAlpha() + ",translationY:" + view.getTranslationY() + ",show:" + show);
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), show ? 1f : 0),
                    ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), show ? 0 : offsetY)

            );
        }

        /**
         * Left empty, so nothing changes the target before prepare reads its current alpha and
         * translationY.
         */
        @Override
        public void reset(View target) {
        }
    }

    /**
     * Shared callback for both play toggles; buttonView tells which one changed.
     */
    public interface PlayCtrlLinstener {
        void onPlayButtonUiChanged(CompoundButton buttonView, boolean isChecked);
    }

    /**
     * Child 0 is shown after resetPlayCtrl and child 2 in the failure style; other indexes come
     * only through showCtrlViewByIndex.
     */
    private ViewFlipper vf;
    private SwitchButton tbPlay, tbHorizontalPlay;
    private Switcher switcher;
    private TextView help, tips;
    private ScrollView sv;
    private ImageView ivRingHorizontal;
    private RelativeLayout container, horizontalCtrl, horizontalTitle;
    private MsgCidData dev;
    private TextView flow;

    /**
     * Prints at least one decimal and drops a leading zero below one, e.g. 1.5 gives "1.5" and 0.5
     * gives ".5".
     */
    private DecimalFormat df = new DecimalFormat("###.0");
    private ImageView refresh;
    /**
     * Written only by setPictureQuality and read by hideSwitch.
     */
    boolean pictureQuality;

    public VideoContainer(Context context) {
        super(context);
        initView(context);
    }

    public VideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here. The layout is inflated into this view, so every lookup
     * below searches its children, and later methods assume each one was found.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.player_v, this);
        cover = findViewById(R.id.iv_cover);
        container = findViewById(R.id.root_container);
        videoLayout = findViewById(R.id.video_layout);
        switcher = findViewById(R.id.sv_switch_stream);
        vf = findViewById(R.id.vf_center);
        tbPlay = findViewById(R.id.tb_player);
        tbHorizontalPlay = findViewById(R.id.tb_horizontal_player);
        flow = findViewById(R.id.tv_flow);
        iv_battery = findViewById(R.id.iv_battery);
        sv = findViewById(R.id.scroll);
        horizontalCtrl = findViewById(R.id.horizontal_ctrl);
        horizontalTitle = findViewById(R.id.horizontal_titlebar);
        tips = findViewById(R.id.tv_tips);
        help = findViewById(R.id.tv_help);
        refresh = findViewById(R.id.refresh);
        ivRingHorizontal = findViewById(R.id.iv_ring_horizontal);
    }

    public void showCtrlViewByIndex(int index) {
        vf.setVisibility(VISIBLE);
        vf.setDisplayedChild(index);
    }

    /**
     * The flag only picks the switcher type, 2 when true and 1 when false, and is not stored. dev
     * is kept for handlerScreenChange and updateBattery.
     */
    public void setDev(MsgCidData dev, boolean pictureQuality) {
        this.dev = dev;
        switcher.setType(pictureQuality ? 2 : 1);
    }

    /**
     * Puts the portrait and horizontal toggles into the same state with the two-argument
     * setChecked, whereas setPlayerChecked touches only the portrait toggle through the
     * one-argument form.
     */
    public void setPlayerUiChecked(boolean isPlay) {
        tbPlay.setChecked(isPlay, false);
        tbHorizontalPlay.setChecked(isPlay, false);
    }

    public void setPlayerChecked(boolean checked) {
        tbPlay.setChecked(checked);
    }

    /**
     * Both toggles forward to the same listener. The lambdas capture the parameter, so a later
     * call replaces the target on both buttons, and a null listener makes the toggles report
     * nothing.
     */
    public void setOnPlayerListener(PlayCtrlLinstener linstener) {
        this.linstener = linstener;
        tbPlay.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (null != linstener)
                linstener.onPlayButtonUiChanged(compoundButton, isChecked);
        });
        tbHorizontalPlay.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (null != linstener)
                linstener.onPlayButtonUiChanged(compoundButton, isChecked);
        });
    }


    /**
     * Only the first TextureView is kept; any later call returns at once, even with a different
     * view.
     */
    public void addVideoView(TextureView videoView) {
        if (this.videoView != null) {
            return;
        }
        LogUtils.d("addVideoView " + videoView.toString());
        this.videoView = videoView;
        // Posted to the scroll view's queue, so the video view and the full-size cover params take
        // effect on a later pass, not within this call.
        sv.post(() -> {
            videoLayout.addView(this.videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            cover.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }

    /**
     * The touch overlay is created once. On the first call its add and refrsh are posted, but its
     * visibility is set immediately. In both branches it shows only when getBoltenable() is 1 and
     * fullscreen is false, e.g. 1 with false gives VISIBLE and 1 with true gives GONE.
     */
    public void addTouch(GunballParamsEnter gunballParamsEnter, boolean fullscreen, TouchImageView.OnMovePositionListener l) {
        if (touchImageView == null) {
            touchImageView = new TouchImageView(getContext());
            touchImageView.setGunballParamsEnter(gunballParamsEnter);
            touchImageView.setImageResource(R.mipmap.icon_rotate);
            touchImageView.setOnLastMovePosition(l);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) getContext().getResources().getDimension(R.dimen.DIMEN_30PX),
                    (int) getContext().getResources().getDimension(R.dimen.DIMEN_30PX));
            sv.post(() -> {
                videoLayout.addView(touchImageView, layoutParams);
                touchImageView.refrsh();
            });
            touchImageView.setVisibility(gunballParamsEnter.getBoltenable() == 1 && !fullscreen ? VISIBLE : GONE);
        } else {
            touchImageView.setVisibility(gunballParamsEnter.getBoltenable() == 1 && !fullscreen ? VISIBLE : GONE);
        }
    }

    /**
     * Does nothing until addTouch has created the overlay, or when the params are null. Otherwise
     * the overlay shows only when getBoltenable() is 1 and fullScreen is true, and showPosition
     * runs either way.
     */
    public void setShowGunball(GunballParamsEnter gunballParamsEnter, boolean fullScreen) {
        if (touchImageView != null) {
            if (gunballParamsEnter != null) {
                touchImageView.setVisibility(gunballParamsEnter.getBoltenable() == 1 && fullScreen ? VISIBLE : GONE);
                touchImageView.showPosition();
            }
        }
    }

    /**
     * The pictureQuality field comes from setPictureQuality, not from the flag passed to setDev. The
     * switcher shows only when hide is false and that field is true.
     */
    public void hideSwitch(boolean hide) {
        switcher.setVisibility(hide ? GONE : (pictureQuality ? VISIBLE : GONE));
    }

    /**
     * Hiding the cover also hides the tips and help text; showing it leaves them as they are.
     */
    public void hideCover(boolean hide) {
        if (hide) {
            tips.setVisibility(View.GONE);
            help.setVisibility(View.GONE);
        }
        cover.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * A value under 50 clears the image to transparent. Otherwise the value goes to ImageView's
     * integer setAlpha, e.g. 30 clears the image and 200 keeps it at alpha 200.
     */
    public void hideCover(boolean hide, int alpha) {
        hideCover(hide);
        if (alpha < 50) {
            cover.setImageResource(android.R.color.transparent);
        } else {
            cover.setAlpha(alpha);
        }
    }

    public ImageView getCover() {
        return cover;
    }

    /**
     * Posted to the cover, so the new bitmap appears on a later pass of the view's queue.
     */
    public void setCoverImg(Bitmap bitmap) {
        cover.post(() -> {
            cover.setImageBitmap(bitmap);
        });
    }

    public void hideCtrl(boolean hide) {
        vf.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setPictureQuality(boolean outerSwitch) {
        this.pictureQuality = outerSwitch;
    }

    /**
     * True fades the bars out while sliding the title up and the control bar down, each by its
     * height minus one; false animates both back. For example, a 120 px title moves to -119.
     */
    public void hideLandCtrl(boolean mLandscape) {
        // Only for the "nistulgrow" OEM; the ring icon is made INVISIBLE when true and VISIBLE
        // when false.
        if ("nistulgrow".equals(OEMConf.getOEM())) {
            ivRingHorizontal.setVisibility(mLandscape ? INVISIBLE : VISIBLE);
        }
        if (mLandscape) {
            YoYo.with(new MyAnimator(-(horizontalTitle.getHeight() - 1), false))
                    .duration(200)
                    .playOn(horizontalTitle);
            YoYo.with(new MyAnimator(horizontalCtrl.getHeight() - 1, false))
                    .duration(200)
                    .playOn(horizontalCtrl);

        } else {
            YoYo.with(new MyAnimator(-(horizontalTitle.getHeight() - 1), true))
                    .duration(200)
                    .playOn(horizontalTitle);
            YoYo.with(new MyAnimator(horizontalCtrl.getHeight() - 1, true))
                    .duration(200)
                    .playOn(horizontalCtrl);
            // The animation changes only alpha and translation, so bars left GONE elsewhere need
            // these calls to appear again.
            horizontalTitle.setVisibility(VISIBLE);
            horizontalCtrl.setVisibility(VISIBLE);
        }
    }

    public int dip2px(int dpValue) {
        return DensityUtil.dip2px(getContext(), dpValue);
    }


    /**
     * Runs handlerScreenChange first. It then gives this view, the root container and the cover
     * the same windowWidth by imgHeight size, while the TextureView gets textureHeight, which may
     * differ. The casts below rely on switcher and flow sitting in a RelativeLayout, and videoView
     * must already be set by addVideoView.
     */
    public void setReslution(int windowWidth, int imgHeight, int textureHeight, boolean mLandscape) {
        Log.i(TAG, "setReslution: 宽：" + windowWidth + " 高：" + imgHeight + " view的高度：" + textureHeight);
        handlerScreenChange(mLandscape);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = windowWidth;
        layoutParams.height = imgHeight;
        setLayoutParams(layoutParams);
        container.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, imgHeight));
        cover.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth, imgHeight));
        RelativeLayout.LayoutParams switcherParams = (RelativeLayout.LayoutParams) switcher.getLayoutParams();
        RelativeLayout.LayoutParams flowParams = (RelativeLayout.LayoutParams) flow.getLayoutParams();
        // Landscape lifts the switcher to 64 dp from the bottom and lowers the flow label to 46 dp
        // from the top; portrait uses 16 dp and 10 dp. Both keep a 10 dp right margin.
        if (mLandscape) {
            switcherParams.setMargins(0, 0, dip2px(10), dip2px(64));
            flowParams.setMargins(0, dip2px(46), dip2px(10), 0);
        } else {
            switcherParams.setMargins(0, 0, dip2px(10), dip2px(16));
            flowParams.setMargins(0, dip2px(10), dip2px(10), 0);
        }
        flow.setLayoutParams(flowParams);
        switcher.setLayoutParams(switcherParams);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(windowWidth, textureHeight));
    }

    /**
     * Changes the ring icon only when the OEM matches, setDev has supplied a device, and its os is
     * 52; otherwise the icon keeps its state.
     */
    private void handlerScreenChange(boolean mLandscape) {
        if ("nistulgrow".equals(OEMConf.getOEM()) && dev != null && dev.os == 52) {
            ivRingHorizontal.setVisibility(mLandscape ? VISIBLE : GONE);
        }
    }

    /**
     * Idle state: first flipper child and cover shown, tips, help and switcher hidden, and both
     * toggles unchecked.
     */
    public void resetPlayCtrl() {
        vf.setDisplayedChild(0);
        vf.setVisibility(View.VISIBLE);
        tips.setVisibility(View.GONE);
        help.setVisibility(View.GONE);
        cover.setVisibility(View.VISIBLE);
        tbPlay.setChecked(false, false);
        switcher.setVisibility(GONE);
        tbHorizontalPlay.setChecked(false, false);
    }

    public void setSwitcherIndex(int index) {
        switcher.setMode(index);
    }

    public void setSwitcherListener(Switcher.SwitcherListener listener) {
        switcher.setSwitcherListener(listener);
    }

    public void setHelpListener(OnClickListener listener) {
        help.setOnClickListener(listener);
    }

    public void setRefreshListener(OnClickListener listener) {
        refresh.setOnClickListener(listener);
    }

    public void refreshPlay() {
        tbPlay.setChecked(true);
    }

    /**
     * Failure state: flipper child 2, failure background on the cover, tips and help shown, and
     * the switcher hidden. msgid is a string resource id passed to setText(int).
     */
    public void setExceptionStyle(int msgid) {
        vf.setVisibility(View.VISIBLE);
        vf.setDisplayedChild(2);
        tbPlay.setChecked(false, false);
        tbHorizontalPlay.setChecked(false, false);
        cover.setVisibility(View.VISIBLE);
        cover.setImageResource(R.drawable.play_failure_bg);
        tips.setVisibility(View.VISIBLE);
        help.setVisibility(View.VISIBLE);
        tips.setText(msgid);
        switcher.setVisibility(GONE);
    }

    /**
     * Reads split[1] as a rate and split[2] as a total. The rate is divided by 8 and followed by
     * "K/s ", so "800" becomes "100K/s ".
     */
    public void setFlowValue(String[] split) {
        if (flow.getVisibility() != VISIBLE)
            flow.setVisibility(VISIBLE);
        StringBuilder sb = new StringBuilder();
        int kbps = StringUtils.toInt(split[1]);
        sb.append(kbps / 8);

        int flux = StringUtils.toInt(split[2]);
        sb.append("K/").append("s ");
        // A total below 1024 prints with "KB". Below 1024*1024 it is divided by 1024 with an "M"
        // suffix, and above that it is divided twice with "G", e.g. 1536 gives "1.5M" and 3145728
        // gives "3.0G".
        if (flux < 1024) {
            sb.append(flux).append("KB");
        } else if (flux < 1024 * 1024) {
            sb.append(df.format(flux / 1024.0)).append("M");
        } else {
            sb.append(df.format(flux / 1024.0 / 1024)).append("G");
        }
        flow.setText(sb);
    }

    /**
     * Reads the battery object cached under the device cid plus a fixed suffix, so setDev must
     * have run first. A missing object leaves the level at -1, which hides the icon.
     */
    public void updateBattery() {
        LuBatteryEnter battery = (LuBatteryEnter) CacheUtil.readObject(dev.cid + "DP20224_1027");
        int current = -1;
        if (battery != null) {
            current = battery.getBatInfo();
        }
        // The level picks the icon whose upper bound of 5, 20, 40, 60 or 80 it first fits, with
        // 100 for anything higher, so 33 shows the 40 icon. The charging variant is used when
        // getUsbChg or getSolorChg returns 1.
        if (current >= 0) {
            iv_battery.setVisibility(VISIBLE);
            boolean charging = battery.getUsbChg() == 1 || battery.getSolorChg() == 1;
            if (current <= 5) {
                iv_battery.setImageResource(charging ?
                        R.drawable.icon_card_battary_5_charge : R.drawable.icon_card_battary_5);
            } else if (current <= 20) {
                iv_battery.setImageResource(charging ?
                        R.drawable.icon_card_battary_20_charge : R.drawable.icon_card_battary_20);
            } else if (current <= 40) {
                iv_battery.setImageResource(charging ?
                        R.drawable.icon_card_battary_40_charge : R.drawable.icon_card_battary_40);
            } else if (current <= 60) {
                iv_battery.setImageResource(charging ?
                        R.drawable.icon_card_battary_60_charge : R.drawable.icon_card_battary_60);
            } else if (current <= 80) {
                iv_battery.setImageResource(charging ?
                        R.drawable.icon_card_battary_80_charge : R.drawable.icon_card_battary_80);
            } else {
                iv_battery.setImageResource(charging ?
                        R.drawable.icon_card_battary_100_charge : R.drawable.icon_card_battary_100);
            }
        } else {
            iv_battery.setVisibility(GONE);
        }
    }
}
