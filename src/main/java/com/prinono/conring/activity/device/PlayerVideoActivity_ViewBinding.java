/*
 * Looks up PlayerVideoActivity's views by id, stores them in its fields and attaches click and
 * checked-change listeners that forward to its handler methods; unbind() later nulls those fields
 * and detaches every listener. Every lookup is required and throws when its id is missing, so
 * binding must happen after the activity's content view is set. Several views share one handler,
 * so reset, screenshot, changeMic, changeVoice, cameraPlus and cameraLess receive calls from more
 * than one view. The target reference doubles as the bound or unbound marker that unbind() checks.
 */
package com.prinono.conring.activity.device;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.prinono.conring.activity.device.view.RockerControllerView;
import com.prinono.conring.activity.device.view.SwitchButton;
import com.prinono.conring.activity.device.view.VideoContainer;
import com.ys.module.titlebar.TitleBar;

/**
 * Wires PlayerVideoActivity's fields, click and checked-change handlers to activity_player (and the
 * player_v views its VideoContainer inflates); unbind() undoes it.
 */
public class PlayerVideoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here; unbind() sets it to null, which is how a second
   * unbind() call is detected.
   */
  private PlayerVideoActivity target;

  /**
   * Each View field below keeps a view that got a listener, so unbind() can detach it even when
   * the activity has no field for that view, as with ico_setting, screen_shot, ico_back and the
   * PTZ rows.
   */
  private View llFullscreenView;
  private View icoLandShotView;
  private View tbHorizontalMicView;
  private View tbHorizontalVoiceView;
  private View llInfraredView;
  private View llShareView;
  private View tbMicView;
  private View tbVoiceView;
  private View llSettingView;
  private View ivZoomView;
  private View icoLandRemoteRockerView;
  private View plusView;
  private View lessView;
  private View landPlusView;
  private View landLessView;
  private View icoSettingView;
  private View screenShotView;
  private View icoBackView;
  private View closeLandRockerPanelLayoutView;
  private View closeLandRemotePanelLayoutView;
  private View llDeviceZoomView;
  private View llPtzCollectView;
  private View llResetView;
  private View llClosePtzView;

  @UiThread
  public PlayerVideoActivity_ViewBinding(PlayerVideoActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found; calling this before setContentView makes the first required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayerVideoActivity_ViewBinding(final PlayerVideoActivity target, View source) {
    // Each Utils.findRequiredView call throws IllegalStateException, quoting its description
    // string, when the id is absent, and castView throws when the view is not of the requested
    // class, so a layout that drops or retypes one of these ids fails here instead of leaving a
    // null field.
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", VideoContainer.class);
    // ctrl_container is bound as a plain View, as are rl_ptz_contro and mRockerCover further down,
    // so any view type works for these ids.
    target.ctrl_container = Utils.findRequiredView(source, R.id.ctrl_container, "field 'ctrl_container'");
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    // For a view that is both a field and a click target, the view is fetched once, cast for the
    // field, kept in its own View field for unbind(), then given a listener.
    view = Utils.findRequiredView(source, R.id.ll_fullscreen, "field 'll_fullscreen' and method 'onFullscreen'");
    target.ll_fullscreen = Utils.castView(view, R.id.ll_fullscreen, "field 'll_fullscreen'", LinearLayout.class);
    llFullscreenView = view;
    // DebouncingOnClickListener ignores a click arriving before an earlier click on any view using
    // this listener class has been re-enabled on the next main-thread post, so a fast double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreen(p0);
      }
    });
    // This landscape icon and screen_shot further down both call screenshot, passing the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.ico_land_shot, "field 'hsaveSnapShot' and method 'screenshot'");
    target.hsaveSnapShot = Utils.castView(view, R.id.ico_land_shot, "field 'hsaveSnapShot'", ImageView.class);
    icoLandShotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenshot(p0);
      }
    });
    // The cast to CompoundButton requires SwitchButton to be a CompoundButton subclass, or binding
    // throws ClassCastException; this switch and tb_mic both forward to changeMic with the button
    // and its new checked state.
    view = Utils.findRequiredView(source, R.id.tb_horizontal_mic, "field 'htbMic' and method 'changeMic'");
    target.htbMic = Utils.castView(view, R.id.tb_horizontal_mic, "field 'htbMic'", SwitchButton.class);
    tbHorizontalMicView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeMic(p0, p1);
      }
    });
    // Paired with tb_voice below: both switches route to changeVoice.
    view = Utils.findRequiredView(source, R.id.tb_horizontal_voice, "field 'htbVoice' and method 'changeVoice'");
    target.htbVoice = Utils.castView(view, R.id.tb_horizontal_voice, "field 'htbVoice'", SwitchButton.class);
    tbHorizontalVoiceView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeVoice(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_infrared, "field 'll_infrared' and method 'infraredBtnAction'");
    target.ll_infrared = Utils.castView(view, R.id.ll_infrared, "field 'll_infrared'", LinearLayout.class);
    llInfraredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infraredBtnAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'll_share' and method 'shareDev'");
    target.ll_share = Utils.castView(view, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    llShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareDev(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_mic, "field 'tbMic' and method 'changeMic'");
    target.tbMic = Utils.castView(view, R.id.tb_mic, "field 'tbMic'", SwitchButton.class);
    tbMicView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeMic(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_voice, "field 'tbVoice' and method 'changeVoice'");
    target.tbVoice = Utils.castView(view, R.id.tb_voice, "field 'tbVoice'", SwitchButton.class);
    tbVoiceView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeVoice(p0, p1);
      }
    });
    // root and ll_screenshot are only stored; they get no listener.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.ll_screenshot = Utils.findRequiredViewAsType(source, R.id.ll_screenshot, "field 'll_screenshot'", LinearLayout.class);
    // ll_setting calls reset, as do ll_device_zoom, ll_ptz_collect, ll_reset and ll_close_ptz
    // below, so reset gets the clicked view as its only way to tell these five apart.
    view = Utils.findRequiredView(source, R.id.ll_setting, "field 'll_setting' and method 'reset'");
    target.ll_setting = Utils.castView(view, R.id.ll_setting, "field 'll_setting'", LinearLayout.class);
    llSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoom, "field 'zoomScreen' and method 'onZoomScreen'");
    target.zoomScreen = Utils.castView(view, R.id.iv_zoom, "field 'zoomScreen'", ImageView.class);
    ivZoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomScreen(p0);
      }
    });
    // These two fields get no listener here.
    target.ivRingHorizontal = Utils.findRequiredViewAsType(source, R.id.iv_ring_horizontal, "field 'ivRingHorizontal'", ImageView.class);
    target.mCameraZoomContainer = Utils.findRequiredViewAsType(source, R.id.camera_zoom_container, "field 'mCameraZoomContainer'", LinearLayout.class);
    // Handlers from here on take no View argument, so the clicked view is not passed to them.
    view = Utils.findRequiredView(source, R.id.ico_land_remote_rocker, "field 'mLandRockerMenu' and method 'showLandRockerControllerView'");
    target.mLandRockerMenu = Utils.castView(view, R.id.ico_land_remote_rocker, "field 'mLandRockerMenu'", ImageView.class);
    icoLandRemoteRockerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLandRockerControllerView();
      }
    });
    // Portrait plus and landscape land_plus both call cameraPlus, and less and land_less both call
    // cameraLess, so both orientations' zoom buttons share one pair of handlers.
    view = Utils.findRequiredView(source, R.id.plus, "field 'mPlus' and method 'cameraPlus'");
    target.mPlus = Utils.castView(view, R.id.plus, "field 'mPlus'", ImageView.class);
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraPlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.less, "field 'mLess' and method 'cameraLess'");
    target.mLess = Utils.castView(view, R.id.less, "field 'mLess'", ImageView.class);
    lessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraLess();
      }
    });
    view = Utils.findRequiredView(source, R.id.land_plus, "field 'mLandPlus' and method 'cameraPlus'");
    target.mLandPlus = Utils.castView(view, R.id.land_plus, "field 'mLandPlus'", ImageView.class);
    landPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraPlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.land_less, "field 'mLandLess' and method 'cameraLess'");
    target.mLandLess = Utils.castView(view, R.id.land_less, "field 'mLandLess'", ImageView.class);
    landLessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cameraLess();
      }
    });
    // One rocker view per orientation is stored in its own field; neither gets a listener here.
    target.mLandRockerController = Utils.findRequiredViewAsType(source, R.id.rocker_controller_land, "field 'mLandRockerController'", RockerControllerView.class);
    target.mRockerController = Utils.findRequiredViewAsType(source, R.id.rocker_controller, "field 'mRockerController'", RockerControllerView.class);
    target.mHorizontalRockerPanel = Utils.findRequiredViewAsType(source, R.id.horizontal_rocker_panel, "field 'mHorizontalRockerPanel'", RelativeLayout.class);
    target.mLandCameraZoomContainer = Utils.findRequiredViewAsType(source, R.id.land_zoom_container, "field 'mLandCameraZoomContainer'", LinearLayout.class);
    target.rl_ptz_contro = Utils.findRequiredView(source, R.id.rl_ptz_contro, "field 'rl_ptz_contro'");
    target.rlc_ptz = Utils.findRequiredViewAsType(source, R.id.rlc_ptz, "field 'rlc_ptz'", RecyclerView.class);
    target.mRockerCover = Utils.findRequiredView(source, R.id.rocker_cover, "field 'mRockerCover'");
    // Views from here on are bound only for a listener, with no activity field; their View fields
    // here are the only references unbind() has to them.
    view = Utils.findRequiredView(source, R.id.ico_setting, "method 'toSettings'");
    icoSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_shot, "method 'screenshot'");
    screenShotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.screenshot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ico_back, "method 'onBack'");
    icoBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    // close_land_rocker_panel_layout calls onCloseRockerPanelClicked while
    // close_land_remote_panel_layout calls onLandCloseRockerPanelClicked.
    view = Utils.findRequiredView(source, R.id.close_land_rocker_panel_layout, "method 'onCloseRockerPanelClicked'");
    closeLandRockerPanelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseRockerPanelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_land_remote_panel_layout, "method 'onLandCloseRockerPanelClicked'");
    closeLandRemotePanelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLandCloseRockerPanelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_device_zoom, "method 'reset'");
    llDeviceZoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ptz_collect, "method 'reset'");
    llPtzCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reset, "method 'reset'");
    llResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_close_ptz, "method 'reset'");
    llClosePtzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerVideoActivity target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before anything else, so the binding counts as unbound even if a later
    // step throws.
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout; activity code
    // touching them after unbind() gets a NullPointerException.
    target.tb_title = null;
    target.container = null;
    target.ctrl_container = null;
    target.ll_title = null;
    target.ll_fullscreen = null;
    target.hsaveSnapShot = null;
    target.htbMic = null;
    target.htbVoice = null;
    target.ll_infrared = null;
    target.ll_share = null;
    target.tbMic = null;
    target.tbVoice = null;
    target.root = null;
    target.ll_screenshot = null;
    target.ll_setting = null;
    target.zoomScreen = null;
    target.ivRingHorizontal = null;
    target.mCameraZoomContainer = null;
    target.mLandRockerMenu = null;
    target.mPlus = null;
    target.mLess = null;
    target.mLandPlus = null;
    target.mLandLess = null;
    target.mLandRockerController = null;
    target.mRockerController = null;
    target.mHorizontalRockerPanel = null;
    target.mLandCameraZoomContainer = null;
    target.rl_ptz_contro = null;
    target.rlc_ptz = null;
    target.mRockerCover = null;

    // Each listener is removed before its reference is dropped, since the anonymous listeners hold
    // the activity and a view outliving it would otherwise keep the activity reachable.
    llFullscreenView.setOnClickListener(null);
    llFullscreenView = null;
    icoLandShotView.setOnClickListener(null);
    icoLandShotView = null;
    ((CompoundButton) tbHorizontalMicView).setOnCheckedChangeListener(null);
    tbHorizontalMicView = null;
    ((CompoundButton) tbHorizontalVoiceView).setOnCheckedChangeListener(null);
    tbHorizontalVoiceView = null;
    llInfraredView.setOnClickListener(null);
    llInfraredView = null;
    llShareView.setOnClickListener(null);
    llShareView = null;
    ((CompoundButton) tbMicView).setOnCheckedChangeListener(null);
    tbMicView = null;
    ((CompoundButton) tbVoiceView).setOnCheckedChangeListener(null);
    tbVoiceView = null;
    llSettingView.setOnClickListener(null);
    llSettingView = null;
    ivZoomView.setOnClickListener(null);
    ivZoomView = null;
    icoLandRemoteRockerView.setOnClickListener(null);
    icoLandRemoteRockerView = null;
    plusView.setOnClickListener(null);
    plusView = null;
    lessView.setOnClickListener(null);
    lessView = null;
    landPlusView.setOnClickListener(null);
    landPlusView = null;
    landLessView.setOnClickListener(null);
    landLessView = null;
    icoSettingView.setOnClickListener(null);
    icoSettingView = null;
    screenShotView.setOnClickListener(null);
    screenShotView = null;
    icoBackView.setOnClickListener(null);
    icoBackView = null;
    closeLandRockerPanelLayoutView.setOnClickListener(null);
    closeLandRockerPanelLayoutView = null;
    closeLandRemotePanelLayoutView.setOnClickListener(null);
    closeLandRemotePanelLayoutView = null;
    llDeviceZoomView.setOnClickListener(null);
    llDeviceZoomView = null;
    llPtzCollectView.setOnClickListener(null);
    llPtzCollectView = null;
    llResetView.setOnClickListener(null);
    llResetView = null;
    llClosePtzView.setOnClickListener(null);
    llClosePtzView = null;
  }
}
