/*
 * Wires SafeProtectActivity's settings screen to its layout. The constructor finds each required
 * view by id in a source view, casts it to the field's declared type and stores it on the
 * activity. For nine rows it also installs a debouncing click listener that forwards to a handler
 * method on the activity. Each clickable view is also kept in a field of this binding, so unbind
 * can remove those listeners after clearing every activity field. A missing id or a wrong view
 * type makes the constructor throw, and unbind may be called once only.
 */
package com.prinono.conring.activity.device.safe;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.item.YscocoItemTwoRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class SafeProtectActivity_ViewBinding implements Unbinder {
  private SafeProtectActivity target;

  /**
   * Views carrying click listeners are held here, apart from the activity's fields, so unbind can
   * still reach them after the activity fields are nulled.
   */
  private View intervalClickView;
  private View sensitivityClickView;
  private View soundsClickView;
  private View alarmTimeClickView;
  private View lightClickView;
  private View decibelSensitivityClickView;
  private View motionTrackResetClickView;
  private View motionTrackSensitivityClickView;
  private View motionTrackSpeedClickView;

  /**
   * Using the decor view means the activity's content must already be inflated when this
   * constructor runs.
   */
  public SafeProtectActivity_ViewBinding(SafeProtectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each anonymous listener below captures ttarget, so it is never reassigned after entry. The
   * listeners keep the activity reachable until unbind detaches them.
   */
  public SafeProtectActivity_ViewBinding(SafeProtectActivity ttarget, View source) {
    this.target = ttarget;

    // One scratch variable is reused for every clickable view. It is found untyped first so the
    // same instance can be cast for the field and also stored for later listener removal.
    View view;
    ttarget.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    ttarget.alarmItem = Utils.findRequiredViewAsType(source, R.id.item_alarm, "field 'alarmItem'", YscocoItemRelativiLayout.class);
    ttarget.ivAlarmItem = Utils.findRequiredViewAsType(source, R.id.iv_item_alarm, "field 'ivAlarmItem'", ImageView.class);
    ttarget.motionTrack = Utils.findRequiredViewAsType(source, R.id.motion_track, "field 'motionTrack'", YscocoItemTwoRelativiLayout.class);
    ttarget.mIvMotionTrack = Utils.findRequiredViewAsType(source, R.id.iv_motion_track, "field 'mIvMotionTrack'", ImageView.class);
    ttarget.faceAlarmItem = Utils.findRequiredViewAsType(source, R.id.face_alarm, "field 'faceAlarmItem'", YscocoItemRelativiLayout.class);
    ttarget.mIvFaceAlarmItem = Utils.findRequiredViewAsType(source, R.id.iv_face_alarm, "field 'mIvFaceAlarmItem'", ImageView.class);
    ttarget.registerFaceAlarm = Utils.findRequiredViewAsType(source, R.id.register_face_alarm, "field 'registerFaceAlarm'", YscocoItemTwoRelativiLayout.class);
    ttarget.mIvRegisterFaceAlarm = Utils.findRequiredViewAsType(source, R.id.iv_register_face_alarm, "field 'mIvRegisterFaceAlarm'", ImageView.class);
    ttarget.unRegisterFaceAlarm = Utils.findRequiredViewAsType(source, R.id.unregister_face_alarm, "field 'unRegisterFaceAlarm'", YscocoItemTwoRelativiLayout.class);
    ttarget.mIvUnRegisterFaceAlarm = Utils.findRequiredViewAsType(source, R.id.iv_unregister_face_alarm, "field 'mIvUnRegisterFaceAlarm'", ImageView.class);
    // subFaceAlarmLayout is taken as a plain View with no cast, so any view type at this id is
    // accepted.
    ttarget.subFaceAlarmLayout = Utils.findRequiredView(source, R.id.sub_face_alarm, "field 'subFaceAlarmLayout'");
    ttarget.mCallReminder = Utils.findRequiredViewAsType(source, R.id.call_reminder, "field 'mCallReminder'", YscocoItemRelativiLayout.class);
    // The description names both the field and the handler method, so a missing id reports both in
    // the exception message.
    view = Utils.findRequiredView(source, R.id.item_interval, "field 'intervalItem' and method 'clickInterval'");
    ttarget.intervalItem = Utils.castView(view, R.id.item_interval, "field 'intervalItem'", YscocoItemRelativiLayout.class);
    intervalClickView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks, on this or any other debounced
    // view, until the main thread has handled the current one. A fast double tap therefore runs
    // clickInterval once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.clickInterval();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_sensitivity, "field 'sensitivityItem' and method 'clickSensitivity'");
    ttarget.sensitivityItem = Utils.castView(view, R.id.item_sensitivity, "field 'sensitivityItem'", YscocoItemRelativiLayout.class);
    sensitivityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.clickSensitivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_sounds, "field 'soundsItem' and method 'clickSounds'");
    ttarget.soundsItem = Utils.castView(view, R.id.item_sounds, "field 'soundsItem'", YscocoItemRelativiLayout.class);
    soundsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.clickSounds();
      }
    });
    // alarmTimeItem is cast to the two-line item layout, unlike the single-line rows above it, so
    // a different view type at this id fails in castView.
    view = Utils.findRequiredView(source, R.id.item_alarm_time, "field 'alarmTimeItem' and method 'clickAlarmTime'");
    ttarget.alarmTimeItem = Utils.castView(view, R.id.item_alarm_time, "field 'alarmTimeItem'", YscocoItemTwoRelativiLayout.class);
    alarmTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.clickAlarmTime();
      }
    });
    // aiItem, areaItem and itemsLayout are bound without a listener, and unbind only nulls them.
    ttarget.aiItem = Utils.findRequiredViewAsType(source, R.id.item_ai, "field 'aiItem'", YscocoItemTwoRelativiLayout.class);
    ttarget.areaItem = Utils.findRequiredViewAsType(source, R.id.item_area, "field 'areaItem'", YscocoItemTwoRelativiLayout.class);
    ttarget.itemsLayout = Utils.findRequiredViewAsType(source, R.id.ll_items, "field 'itemsLayout'", LinearLayout.class);
    // lightClick is the only handler here that receives the clicked view, passed through as v.
    view = Utils.findRequiredView(source, R.id.iv_device_light, "field 'iv_device_light' and method 'lightClick'");
    ttarget.iv_device_light = Utils.castView(view, R.id.iv_device_light, "field 'iv_device_light'", ImageView.class);
    lightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.lightClick(v);
      }
    });
    // Each detection row and its icon are separate required views, so the layout must contain both
    // ids.
    ttarget.mPersonDetect = Utils.findRequiredViewAsType(source, R.id.item_person_detect, "field 'mPersonDetect'", YscocoItemTwoRelativiLayout.class);
    ttarget.mIvPersonDetect = Utils.findRequiredViewAsType(source, R.id.iv_person_detect, "field 'mIvPersonDetect'", ImageView.class);
    ttarget.mCarDetect = Utils.findRequiredViewAsType(source, R.id.item_car_detect, "field 'mCarDetect'", YscocoItemRelativiLayout.class);
    ttarget.mIvCarDetect = Utils.findRequiredViewAsType(source, R.id.iv_car_detect, "field 'mIvCarDetect'", ImageView.class);
    ttarget.mCryDetect = Utils.findRequiredViewAsType(source, R.id.cry_detect, "field 'mCryDetect'", YscocoItemTwoRelativiLayout.class);
    ttarget.iv_cry_detect = Utils.findRequiredViewAsType(source, R.id.iv_cry_detect, "field 'iv_cry_detect'", ImageView.class);
    ttarget.mDecibelDetect = Utils.findRequiredViewAsType(source, R.id.decibel_detect, "field 'mDecibelDetect'", YscocoItemTwoRelativiLayout.class);
    ttarget.iv_decibel_detect = Utils.findRequiredViewAsType(source, R.id.iv_decibel_detect, "field 'iv_decibel_detect'", ImageView.class);
    // decibelSensitivity is a handler method distinct from the mDecibelSensitivity field bound to
    // the same id; clicks on that row call the method.
    view = Utils.findRequiredView(source, R.id.decibel_sensitivity, "field 'mDecibelSensitivity' and method 'decibelSensitivity'");
    ttarget.mDecibelSensitivity = Utils.castView(view, R.id.decibel_sensitivity, "field 'mDecibelSensitivity'", YscocoItemRelativiLayout.class);
    decibelSensitivityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.decibelSensitivity();
      }
    });
    // The binding calls motion_track_reset by that exact name, so renaming the handler on the
    // activity needs the same change here.
    view = Utils.findRequiredView(source, R.id.motion_track_reset, "field 'mMotionTrackReset' and method 'motion_track_reset'");
    ttarget.mMotionTrackReset = Utils.castView(view, R.id.motion_track_reset, "field 'mMotionTrackReset'", YscocoItemRelativiLayout.class);
    motionTrackResetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.motion_track_reset();
      }
    });
    ttarget.mFaceCapture = Utils.findRequiredViewAsType(source, R.id.face_capture, "field 'mFaceCapture'", YscocoItemTwoRelativiLayout.class);
    ttarget.mIvFaceCapture = Utils.findRequiredViewAsType(source, R.id.iv_face_capture, "field 'mIvFaceCapture'", ImageView.class);
    // Motion-track sensitivity and speed follow the same find, cast, store and listen steps as the
    // rows above, each forwarding to its own no-argument handler.
    view = Utils.findRequiredView(source, R.id.item_motion_track_sensitivity, "field 'item_motion_track_sensitivity' and method 'clickmotionTrackSensitivity'");
    ttarget.item_motion_track_sensitivity = Utils.castView(view, R.id.item_motion_track_sensitivity, "field 'item_motion_track_sensitivity'", YscocoItemRelativiLayout.class);
    motionTrackSensitivityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.clickmotionTrackSensitivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_motion_track_speed, "field 'item_motion_track_speed' and method 'clickMotionTrackSpeed'");
    ttarget.item_motion_track_speed = Utils.castView(view, R.id.item_motion_track_speed, "field 'item_motion_track_speed'", YscocoItemRelativiLayout.class);
    motionTrackSpeedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        ttarget.clickMotionTrackSpeed();
      }
    });
  }

  /**
   * Nulling the stored target first makes a second call throw IllegalStateException before any
   * view is touched.
   */
  @Override
  public void unbind() {
    SafeProtectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every one of the 35 view fields set in the constructor is cleared here, so the activity must
    // not use them after unbind.
    target.tb_title = null;
    target.alarmItem = null;
    target.ivAlarmItem = null;
    target.motionTrack = null;
    target.mIvMotionTrack = null;
    target.faceAlarmItem = null;
    target.mIvFaceAlarmItem = null;
    target.registerFaceAlarm = null;
    target.mIvRegisterFaceAlarm = null;
    target.unRegisterFaceAlarm = null;
    target.mIvUnRegisterFaceAlarm = null;
    target.subFaceAlarmLayout = null;
    target.mCallReminder = null;
    target.intervalItem = null;
    target.sensitivityItem = null;
    target.soundsItem = null;
    target.alarmTimeItem = null;
    target.aiItem = null;
    target.areaItem = null;
    target.itemsLayout = null;
    target.iv_device_light = null;
    target.mPersonDetect = null;
    target.mIvPersonDetect = null;
    target.mCarDetect = null;
    target.mIvCarDetect = null;
    target.mCryDetect = null;
    target.iv_cry_detect = null;
    target.mDecibelDetect = null;
    target.iv_decibel_detect = null;
    target.mDecibelSensitivity = null;
    target.mMotionTrackReset = null;
    target.mFaceCapture = null;
    target.mIvFaceCapture = null;
    target.item_motion_track_sensitivity = null;
    target.item_motion_track_speed = null;

    // Removing each listener drops the anonymous instance that captured ttarget, so the views no
    // longer hold the activity. Nulling the field afterwards leaves this binding holding no views
    // either.
    intervalClickView.setOnClickListener(null);
    intervalClickView = null;
    sensitivityClickView.setOnClickListener(null);
    sensitivityClickView = null;
    soundsClickView.setOnClickListener(null);
    soundsClickView = null;
    alarmTimeClickView.setOnClickListener(null);
    alarmTimeClickView = null;
    lightClickView.setOnClickListener(null);
    lightClickView = null;
    decibelSensitivityClickView.setOnClickListener(null);
    decibelSensitivityClickView = null;
    motionTrackResetClickView.setOnClickListener(null);
    motionTrackResetClickView = null;
    motionTrackSensitivityClickView.setOnClickListener(null);
    motionTrackSensitivityClickView = null;
    motionTrackSpeedClickView.setOnClickListener(null);
    motionTrackSpeedClickView = null;
  }
}
