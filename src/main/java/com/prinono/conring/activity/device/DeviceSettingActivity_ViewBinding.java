/*
 * Connects the device settings screen's layout to its activity. The constructor looks up each
 * required view by resource id and stores it in the matching activity field. For most rows it also
 * attaches a click listener that forwards to a no-argument handler on the activity. The clickable
 * views are also kept in this binder's own fields, because the reboot and delete buttons have no
 * activity field and unbind must still reach every view to detach its listener. Construction needs
 * the activity's content view to be in place already, and unbind may run only once; after it, the
 * activity's view fields are null.
 */
package com.prinono.conring.activity.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; a null value here marks the binding
   * as already released.
   */
  private DeviceSettingActivity target;

  /**
   * Each of these holds a view that received a listener, so unbind can clear the listener even on
   * views the activity keeps no field for. Where an activity field exists, it refers to the same
   * View.
   */
  private View lyAliasClick;
  private View lyDevInfoClick;
  private View lyBatteryClick;
  private View lyWifiClick;
  private View lyAutoRecordClick;
  private View lyCloudClick;
  private View lySDCardClick;
  private View lyDirectionClick;
  private View lyTimezoneClick;
  private View lyInfraredClick;
  private View lySafeSettingClick;
  private View shakingSpeedClick;
  private View gunballSettingClick;
  private View liteosPirSettingClick;
  private View rf433SettingClick;
  private View ptzCruisClick;
  private View rebootDeviceClick;
  private View deleteDeviceClick;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's current view tree. Calling this before the content view is set makes the first
   * required lookup fail.
   */
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in the order written, and the first missing id or wrong type stops construction
   * with the exception Butter Knife's Utils raises, leaving later fields unset. The description
   * string passed with each lookup names the field and method, so that failure message points at
   * the binding that broke.
   */
  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    // One lookup serves both the field and the listener. findRequiredView gets the View, castView
    // checks that it is a YscocoItemRelativiLayout before storing it, and the same reference is
    // kept for unbind.
    View view = Utils.findRequiredView(source, R.id.ly_alias, "field 'lyAlias' and method 'modifyAlias'");
    target.lyAlias = Utils.castView(view, R.id.ly_alias, "field 'lyAlias'", YscocoItemRelativiLayout.class);
    lyAliasClick = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap on a row calls
    // the handler once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor's final parameter, captured by the listener, not
        // this.target. Nulling the field in unbind therefore does not stop these calls; only
        // removing the listener does.
        target.modifyAlias();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_devinfo, "field 'lyDevInfo' and method 'devInfo'");
    target.lyDevInfo = Utils.castView(view, R.id.ly_devinfo, "field 'lyDevInfo'", YscocoItemRelativiLayout.class);
    lyDevInfoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.devInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_battery, "field 'ly_battery' and method 'showBatteryInfo'");
    target.ly_battery = Utils.castView(view, R.id.ly_battery, "field 'ly_battery'", YscocoItemRelativiLayout.class);
    lyBatteryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showBatteryInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_wifi, "field 'lyWifi' and method 'devWifi'");
    target.lyWifi = Utils.castView(view, R.id.ly_wifi, "field 'lyWifi'", YscocoItemRelativiLayout.class);
    lyWifiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.devWifi();
      }
    });
    // The mobile and wired rows are bound for display only. No listener is attached, so unbind
    // just nulls their fields.
    target.lyMobile = Utils.findRequiredViewAsType(source, R.id.ly_mobile, "field 'lyMobile'", YscocoItemRelativiLayout.class);
    target.lyWired = Utils.findRequiredViewAsType(source, R.id.ly_wired, "field 'lyWired'", YscocoItemRelativiLayout.class);
    view = Utils.findRequiredView(source, R.id.ly_auto_record, "field 'lyAutoRecord' and method 'modifyRecordType'");
    target.lyAutoRecord = Utils.castView(view, R.id.ly_auto_record, "field 'lyAutoRecord'", YscocoItemRelativiLayout.class);
    lyAutoRecordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyRecordType();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_cloud, "field 'lyCloud' and method 'openCloudService'");
    target.lyCloud = Utils.castView(view, R.id.ly_cloud, "field 'lyCloud'", YscocoItemRelativiLayout.class);
    lyCloudClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCloudService();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_sdcard, "field 'lySDCard' and method 'openSdcardInfo'");
    target.lySDCard = Utils.castView(view, R.id.ly_sdcard, "field 'lySDCard'", YscocoItemRelativiLayout.class);
    lySDCardClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSdcardInfo();
      }
    });
    // A plain TextView with no click handler, looked up by type directly because no separate View
    // reference is needed for unbind.
    target.sdcardTip = Utils.findRequiredViewAsType(source, R.id.tv_sdcard_tip, "field 'sdcardTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_direction, "field 'lyDirection' and method 'modifyDirection'");
    target.lyDirection = Utils.castView(view, R.id.ly_direction, "field 'lyDirection'", YscocoItemRelativiLayout.class);
    lyDirectionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyDirection();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_timezone, "field 'lyTimezone' and method 'modifyTimezone'");
    target.lyTimezone = Utils.castView(view, R.id.ly_timezone, "field 'lyTimezone'", YscocoItemRelativiLayout.class);
    lyTimezoneClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyTimezone();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_infrared, "field 'lyInfrared' and method 'changeInfraredType'");
    target.lyInfrared = Utils.castView(view, R.id.ly_infrared, "field 'lyInfrared'", YscocoItemRelativiLayout.class);
    lyInfraredClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeInfraredType();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_safe_setting, "field 'ly_safe_setting' and method 'safe'");
    target.ly_safe_setting = Utils.castView(view, R.id.ly_safe_setting, "field 'ly_safe_setting'", YscocoItemRelativiLayout.class);
    lySafeSettingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.safe();
      }
    });
    view = Utils.findRequiredView(source, R.id.shaking_speed, "field 'shakingSpeed' and method 'modifyShakingSpeed'");
    target.shakingSpeed = Utils.castView(view, R.id.shaking_speed, "field 'shakingSpeed'", YscocoItemRelativiLayout.class);
    shakingSpeedClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyShakingSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_gunball_setting, "field 'ly_gunball_setting' and method 'gunballSetting'");
    target.ly_gunball_setting = Utils.castView(view, R.id.ly_gunball_setting, "field 'ly_gunball_setting'", YscocoItemRelativiLayout.class);
    gunballSettingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gunballSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_liteos_pir_setting, "field 'ly_liteos_pir_setting' and method 'liteosPIRSetting'");
    target.ly_liteos_pir_setting = Utils.castView(view, R.id.ly_liteos_pir_setting, "field 'ly_liteos_pir_setting'", YscocoItemRelativiLayout.class);
    liteosPirSettingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.liteosPIRSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_433_setting, "field 'ly_433_setting' and method 'rf433Setting'");
    target.ly_433_setting = Utils.castView(view, R.id.ly_433_setting, "field 'ly_433_setting'", YscocoItemRelativiLayout.class);
    rf433SettingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rf433Setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_ptz_cruis, "field 'ly_ptz_cruis' and method 'ptzCruiseAction'");
    target.ly_ptz_cruis = Utils.castView(view, R.id.ly_ptz_cruis, "field 'ly_ptz_cruis'", YscocoItemRelativiLayout.class);
    ptzCruisClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ptzCruiseAction();
      }
    });
    // Reboot and delete have a handler but no activity field, so the View lives only in
    // rebootDeviceClick and deleteDeviceClick. Without those fields, unbind could not remove these
    // listeners.
    view = Utils.findRequiredView(source, R.id.reboot_device, "method 'reboot'");
    rebootDeviceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reboot();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_device, "method 'delDevice'");
    deleteDeviceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delDevice();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // A second unbind call fails here because the first one set target to null, so each binding
    // must be paired with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the work below, so the binder counts as released even if a later
    // step throws.
    this.target = null;

    // Clears every activity field the constructor set, 20 in all, so the activity no longer holds
    // these views after its layout is released.
    target.tb_title = null;
    target.lyAlias = null;
    target.lyDevInfo = null;
    target.ly_battery = null;
    target.lyWifi = null;
    target.lyMobile = null;
    target.lyWired = null;
    target.lyAutoRecord = null;
    target.lyCloud = null;
    target.lySDCard = null;
    target.sdcardTip = null;
    target.lyDirection = null;
    target.lyTimezone = null;
    target.lyInfrared = null;
    target.ly_safe_setting = null;
    target.shakingSpeed = null;
    target.ly_gunball_setting = null;
    target.ly_liteos_pir_setting = null;
    target.ly_433_setting = null;
    target.ly_ptz_cruis = null;

    // Each listener is removed before its reference is dropped, because every listener captures
    // the activity. Left on a view that outlives the activity, it would keep the activity
    // reachable and let late clicks reach it.
    lyAliasClick.setOnClickListener(null);
    lyAliasClick = null;
    lyDevInfoClick.setOnClickListener(null);
    lyDevInfoClick = null;
    lyBatteryClick.setOnClickListener(null);
    lyBatteryClick = null;
    lyWifiClick.setOnClickListener(null);
    lyWifiClick = null;
    lyAutoRecordClick.setOnClickListener(null);
    lyAutoRecordClick = null;
    lyCloudClick.setOnClickListener(null);
    lyCloudClick = null;
    lySDCardClick.setOnClickListener(null);
    lySDCardClick = null;
    lyDirectionClick.setOnClickListener(null);
    lyDirectionClick = null;
    lyTimezoneClick.setOnClickListener(null);
    lyTimezoneClick = null;
    lyInfraredClick.setOnClickListener(null);
    lyInfraredClick = null;
    lySafeSettingClick.setOnClickListener(null);
    lySafeSettingClick = null;
    shakingSpeedClick.setOnClickListener(null);
    shakingSpeedClick = null;
    gunballSettingClick.setOnClickListener(null);
    gunballSettingClick = null;
    liteosPirSettingClick.setOnClickListener(null);
    liteosPirSettingClick = null;
    rf433SettingClick.setOnClickListener(null);
    rf433SettingClick = null;
    ptzCruisClick.setOnClickListener(null);
    ptzCruisClick = null;
    // These last two views are reachable only through this binder, so this is the only place their
    // listeners can be detached.
    rebootDeviceClick.setOnClickListener(null);
    rebootDeviceClick = null;
    deleteDeviceClick.setOnClickListener(null);
    deleteDeviceClick = null;
  }
}
