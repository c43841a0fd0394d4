/*
 * Wires SettingActivity's view fields to views found under a layout root, and sends clicks on six
 * of them to target.click. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the activity. For each clickable view it also keeps a private
 * reference, so that unbind can later detach its listener. unbind is meant to run once after
 * construction: it nulls the activity's fields and the listeners, and a second call throws.
 */
package com.prinono.conring.activity.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also serves as the already-unbound flag.
   */
  private SettingActivity target;

  /**
   * Kept only so that unbind can clear this view's click listener; the other View fields have the
   * same role.
   */
  private View recvPushView;

  private View enableVoiceView;

  private View enableVibrateView;

  private View doorbellIncallNotificationView;

  private View clearCacheView;

  private View aboutView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    View view;
    // findRequiredView fails instead of returning null when the id is missing; the description
    // string names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.iv_recv_push_msg, "field 'recvPush' and method 'click'");
    target.recvPush = Utils.castView(view, R.id.iv_recv_push_msg, "field 'recvPush'", ImageView.class);
    recvPushView = view;
    // Butter Knife's debouncing listener drops repeated clicks that come in before it re-enables,
    // then forwards to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same click method, so it has to tell the views apart by p0's
        // id.
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vioce, "field 'enableVoice' and method 'click'");
    target.enableVoice = Utils.castView(view, R.id.iv_vioce, "field 'enableVoice'", ImageView.class);
    enableVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vibrate, "field 'enableVibrate' and method 'click'");
    target.enableVibrate = Utils.castView(view, R.id.iv_vibrate, "field 'enableVibrate'", ImageView.class);
    enableVibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_doorbell_incall_notification, "field 'doorbellIncallNotication' and method 'click'");
    target.doorbellIncallNotication = Utils.castView(view, R.id.iv_doorbell_incall_notification, "field 'doorbellIncallNotication'", ImageView.class);
    doorbellIncallNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // set_vioce, set_vibrate and share get no listener, so no View reference is kept for them.
    target.set_vioce = Utils.findRequiredViewAsType(source, R.id.set_vioce, "field 'set_vioce'", YscocoItemRelativiLayout.class);
    target.set_vibrate = Utils.findRequiredViewAsType(source, R.id.set_vibrate, "field 'set_vibrate'", YscocoItemRelativiLayout.class);
    view = Utils.findRequiredView(source, R.id.clear_cache, "field 'clearCache' and method 'click'");
    target.clearCache = Utils.castView(view, R.id.clear_cache, "field 'clearCache'", YscocoItemRelativiLayout.class);
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", YscocoItemRelativiLayout.class);
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'click'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", YscocoItemRelativiLayout.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call hits the check above.
    this.target = null;

    target.tb_title = null;
    target.recvPush = null;
    target.enableVoice = null;
    target.enableVibrate = null;
    target.doorbellIncallNotication = null;
    target.set_vioce = null;
    target.set_vibrate = null;
    target.clearCache = null;
    target.share = null;
    target.about = null;

    // Removing each listener drops the anonymous class's captured reference to the activity.
    recvPushView.setOnClickListener(null);
    recvPushView = null;
    enableVoiceView.setOnClickListener(null);
    enableVoiceView = null;
    enableVibrateView.setOnClickListener(null);
    enableVibrateView = null;
    doorbellIncallNotificationView.setOnClickListener(null);
    doorbellIncallNotificationView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
