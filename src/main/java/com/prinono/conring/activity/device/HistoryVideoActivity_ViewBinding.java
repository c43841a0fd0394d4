/*
 * Binds the history video playback screen's layout to its activity. Each required view is looked
 * up by id and assigned to an activity field, and eight clickable views get debounced listeners.
 * Six of those listeners forward to one shared onClick(View) and two to clickGunball(View),
 * passing the clicked view so the activity can tell which control fired. The binder keeps its own
 * reference to each clicked view, so unbind can null the activity's 29 view fields and then detach
 * every listener, including the four on views with no activity field.
 */
package com.prinono.conring.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.prinono.conring.activity.device.view.SwitchButton;
import com.prinono.conring.widget.CustomProgressView;
import com.prinono.conring.widget.SlowHorizontalScrollView;
import com.ys.module.titlebar.TitleBar;

public class HistoryVideoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses a null check on it to refuse a second
   * release.
   */
  private HistoryVideoActivity target;

  /**
   * Views that received a listener. remoteView, time, btn_play and tv_time_select are also stored
   * in activity fields, while the other four are held only here.
   */
  private View remoteViewClick;
  private View timeClick;
  private View playClick;
  private View timeSelectClick;
  private View ballHistoryClick;
  private View gunHistoryClick;
  private View backClick;
  private View zoomClick;

  /**
   * Searches from the window's decor view, so this form needs the activity's content view to be
   * set already.
   */
  public HistoryVideoActivity_ViewBinding(HistoryVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryVideoActivity_ViewBinding(final HistoryVideoActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws during construction, and the fields after
    // the failing one stay unassigned.
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.mCacheView = Utils.findRequiredViewAsType(source, R.id.cache_page, "field 'mCacheView'", ImageView.class);
    // The remote video area is both a field and a click target, and it shares onClick with the
    // other playback controls.
    View view = Utils.findRequiredView(source, R.id.remoteView, "field 'remoteVideoLayout' and method 'onClick'");
    target.remoteVideoLayout = Utils.castView(view, R.id.remoteView, "field 'remoteVideoLayout'", RelativeLayout.class);
    remoteViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked View rather than calling a per-control method, so the single shared
        // handler can tell which of the six controls fired.
        target.onClick(v);
      }
    });
    target.mDaysRadioGroup = Utils.findRequiredViewAsType(source, R.id.mDays, "field 'mDaysRadioGroup'", RadioGroup.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_hs, "field 'mProgressView'", SlowHorizontalScrollView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", CustomProgressView.class);
    view = Utils.findRequiredView(source, R.id.time, "field 'mTimeView' and method 'onClick'");
    target.mTimeView = Utils.castView(view, R.id.time, "field 'mTimeView'", TextView.class);
    timeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSwitcher = Utils.findRequiredViewAsType(source, R.id.viewswitch, "field 'mSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'mPlayView' and method 'onClick'");
    target.mPlayView = Utils.castView(view, R.id.btn_play, "field 'mPlayView'", ImageView.class);
    playClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    target.ivCapture = Utils.findRequiredViewAsType(source, R.id.iv_capture, "field 'ivCapture'", ImageView.class);
    target.ivFullScreen = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen, "field 'ivFullScreen'", ImageView.class);
    target.toolsBarLayout = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'toolsBarLayout'", LinearLayout.class);
    // videoContainer and loadingLayout are taken as plain View with no type check, so any view
    // class at those ids is accepted.
    target.videoContainer = Utils.findRequiredView(source, R.id.layout1, "field 'videoContainer'");
    target.hsLayout = Utils.findRequiredViewAsType(source, R.id.hs_layout, "field 'hsLayout'", RelativeLayout.class);
    target.landTopTools = Utils.findRequiredViewAsType(source, R.id.player_land_title_container, "field 'landTopTools'", RelativeLayout.class);
    target.landBottomTools = Utils.findRequiredViewAsType(source, R.id.player_land_bottom_container, "field 'landBottomTools'", RelativeLayout.class);
    target.horizontalPlayBtn = Utils.findRequiredViewAsType(source, R.id.tb_horizontal_player, "field 'horizontalPlayBtn'", SwitchButton.class);
    target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitle'", TextView.class);
    target.titleRightArea = Utils.findRequiredViewAsType(source, R.id.title_right_area, "field 'titleRightArea'", LinearLayout.class);
    target.bottomControlArea = Utils.findRequiredViewAsType(source, R.id.bottom_control_define_layout, "field 'bottomControlArea'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_time_select, "field 'horizontalTimeView' and method 'onClick'");
    target.horizontalTimeView = Utils.castView(view, R.id.tv_time_select, "field 'horizontalTimeView'", TextView.class);
    timeSelectClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_gunball_setting = Utils.findRequiredViewAsType(source, R.id.ll_gunball_setting, "field 'll_gunball_setting'", LinearLayout.class);
    target.iv_ball = Utils.findRequiredViewAsType(source, R.id.iv_ball, "field 'iv_ball'", ImageView.class);
    target.iv_gun = Utils.findRequiredViewAsType(source, R.id.iv_gun, "field 'iv_gun'", ImageView.class);
    // The ball and gun history rows both go to clickGunball with the clicked View, and they are
    // the only two views bound to that handler.
    view = Utils.findRequiredView(source, R.id.ll_ball_history, "method 'clickGunball'");
    ballHistoryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is the constructor's final parameter captured by the listener. Nulling
        // this.target in unbind does not stop these calls; only removing the listener does.
        target.clickGunball(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gun_history, "method 'clickGunball'");
    gunHistoryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGunball(v);
      }
    });
    // back and iv_zoom are click-only with no activity field, so their View is reachable only
    // through backClick and zoomClick.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoom, "method 'onClick'");
    zoomClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first, so the activity's fields can still be cleared through it after
    // this.target is nulled.
    HistoryVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 29 fields set by the constructor are nulled, releasing the views from the activity.
    target.ll_title = null;
    target.tb_title = null;
    target.mCacheView = null;
    target.remoteVideoLayout = null;
    target.mDaysRadioGroup = null;
    target.mProgressView = null;
    target.mProgressLayout = null;
    target.mTimeView = null;
    target.mSwitcher = null;
    target.mPlayView = null;
    target.mProgressBar = null;
    target.mRoot = null;
    target.ivDownload = null;
    target.ivCapture = null;
    target.ivFullScreen = null;
    target.toolsBarLayout = null;
    target.videoContainer = null;
    target.hsLayout = null;
    target.landTopTools = null;
    target.landBottomTools = null;
    target.horizontalPlayBtn = null;
    target.loadingLayout = null;
    target.videoTitle = null;
    target.titleRightArea = null;
    target.bottomControlArea = null;
    target.horizontalTimeView = null;
    target.ll_gunball_setting = null;
    target.iv_ball = null;
    target.iv_gun = null;

    // Each listener is detached before its reference is dropped, because the listener holds the
    // activity and a retained view would otherwise keep calling into it.
    remoteViewClick.setOnClickListener(null);
    remoteViewClick = null;
    timeClick.setOnClickListener(null);
    timeClick = null;
    playClick.setOnClickListener(null);
    playClick = null;
    timeSelectClick.setOnClickListener(null);
    timeSelectClick = null;
    ballHistoryClick.setOnClickListener(null);
    ballHistoryClick = null;
    gunHistoryClick.setOnClickListener(null);
    gunHistoryClick = null;
    backClick.setOnClickListener(null);
    backClick = null;
    // After this step the binder holds no views, and any further unbind call throws at the null
    // check above.
    zoomClick.setOnClickListener(null);
    zoomClick = null;
  }
}
