/*
 * Binds WebPlayerActivity's views with ButterKnife. The constructor finds each view by id under a
 * root view and stores it in the activity's fields. Clickable views get debounced listeners that
 * call the activity's handler methods. unbind reverses this once: it nulls those fields, detaches
 * every listener and drops the target.
 */
package com.prinono.conring.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.prinono.conring.widget.CtrlChildLayout;
import com.prinono.conring.widget.SmartPlayer;
import com.prinono.conring.widget.wheel.HistoryWheelView;
import com.prinono.conring.widget.wheel.TimeView;
import com.ys.module.titlebar.TitleBar;

public class WebPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how a second unbind is detected.
   */
  private WebPlayerActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener. load_fails_tv,
   * go_open_vip, activity_oss and cancel have no activity field, so these references are the only
   * handles on them.
   */
  private View sureView;
  private View dataPickerView;
  private View takePicView;
  private View fullView;
  private View downloadView;
  private View deleteView;
  private View loadFailsView;
  private View goOpenVipView;
  private View ossView;
  private View cancelView;

  public WebPlayerActivity_ViewBinding(WebPlayerActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    // Otherwise the required-view lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public WebPlayerActivity_ViewBinding(final WebPlayerActivity target, View source) {
    this.target = target;

    // findRequiredView throws an IllegalStateException naming the quoted field when the id is
    // absent under source. A layout missing any of these ids fails binding outright.
    target.ll_title = Utils.findRequiredView(source, R.id.ll_title, "field 'll_title'");
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.hsv = Utils.findRequiredViewAsType(source, R.id.history_view, "field 'hsv'", HistoryWheelView.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvData'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.interval_time, "field 'timeView'", TimeView.class);
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    // Reused for each view that needs both a typed field and a click listener.
    View view;
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'sure'");
    // castView throws if the found view is not a TextView, so a layout change to another widget
    // type fails here.
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureView = view;
    // A DebouncingOnClickListener ignores further clicks on any debounced view until a posted
    // reset runs, so a quick double tap calls sure() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sure();
      }
    });
    target.tips = Utils.findRequiredViewAsType(source, R.id.tv_selecet_tips, "field 'tips'", TextView.class);
    target.ctrlLayout = Utils.findRequiredViewAsType(source, R.id.ll_ctrl_layout, "field 'ctrlLayout'", CtrlChildLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_data_picker, "field 'dataPickerLayout' and method 'selectDay'");
    target.dataPickerLayout = Utils.castView(view, R.id.rl_data_picker, "field 'dataPickerLayout'", RelativeLayout.class);
    dataPickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDay();
      }
    });
    target.dataPickerContainer = Utils.findRequiredViewAsType(source, R.id.rl_data_picker_container, "field 'dataPickerContainer'", RelativeLayout.class);
    target.webPlayerBottomContainer = Utils.findRequiredViewAsType(source, R.id.web_play_bottom_container, "field 'webPlayerBottomContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_take_pic, "field 'takePic' and method 'takePic'");
    target.takePic = Utils.castView(view, R.id.iv_take_pic, "field 'takePic'", ImageView.class);
    takePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePic();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full, "field 'full' and method 'onClickFullView'");
    target.full = Utils.castView(view, R.id.iv_full, "field 'full'", ImageView.class);
    fullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFullView();
      }
    });
    // Download, delete, load-fail, VIP and OSS views all route to onCLick with the clicked view.
    // onCLick therefore has to tell them apart by the view it receives, for example its id.
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'webPlayerDownload' and method 'onCLick'");
    target.webPlayerDownload = Utils.castView(view, R.id.iv_download, "field 'webPlayerDownload'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del, "field 'webPlayerDelete' and method 'onCLick'");
    target.webPlayerDelete = Utils.castView(view, R.id.iv_del, "field 'webPlayerDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    target.smartPlayer = Utils.findRequiredViewAsType(source, R.id.smart_player, "field 'smartPlayer'", SmartPlayer.class);
    target.loadFailsSwitcher = Utils.findRequiredViewAsType(source, R.id.load_switcher, "field 'loadFailsSwitcher'", ViewFlipper.class);
    // Bound only for its click; no field of the activity points to this view.
    view = Utils.findRequiredView(source, R.id.load_fails_tv, "method 'onCLick'");
    loadFailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_open_vip, "method 'onCLick'");
    goOpenVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_oss, "method 'onCLick'");
    ossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
    // cancel() takes no argument, unlike onCLick, so it does not learn which view was clicked.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    WebPlayerActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    // Nulling these lets the views be collected even while the activity object is still
    // referenced.
    target.ll_title = null;
    target.tb_title = null;
    target.videoLayout = null;
    target.hsv = null;
    target.tvData = null;
    target.timeView = null;
    target.viewSwitcher = null;
    target.sure = null;
    target.tips = null;
    target.ctrlLayout = null;
    target.dataPickerLayout = null;
    target.dataPickerContainer = null;
    target.webPlayerBottomContainer = null;
    target.takePic = null;
    target.full = null;
    target.webPlayerDownload = null;
    target.webPlayerDelete = null;
    target.smartPlayer = null;
    target.loadFailsSwitcher = null;

    // Detaching the listeners drops the anonymous classes' captured reference to the activity.
    sureView.setOnClickListener(null);
    sureView = null;
    dataPickerView.setOnClickListener(null);
    dataPickerView = null;
    takePicView.setOnClickListener(null);
    takePicView = null;
    fullView.setOnClickListener(null);
    fullView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    loadFailsView.setOnClickListener(null);
    loadFailsView = null;
    goOpenVipView.setOnClickListener(null);
    goOpenVipView = null;
    ossView.setOnClickListener(null);
    ossView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
