/*
 * Binds DeviceStateActivity's annotated view fields to the views with matching ids, and clears
 * them again. The one-argument constructor searches under the activity window's decor view, and
 * the two-argument one searches any root it is given. Each Utils.findRequiredViewAsType lookup
 * throws if the id is missing or the view has another type, so the layout and the field
 * declarations must change together. unbind nulls every field and may be called only once.
 */
package com.prinono.conring.activity.device.setting;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class DeviceStateActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; after that, null marks the binding as cleared.
   */
  private DeviceStateActivity target;

  public DeviceStateActivity_ViewBinding(DeviceStateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceStateActivity_ViewBinding(DeviceStateActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.ilName = Utils.findRequiredViewAsType(source, R.id.item_info_name, "field 'ilName'", YscocoItemRelativiLayout.class);
    target.ilModel = Utils.findRequiredViewAsType(source, R.id.item_info_model, "field 'ilModel'", YscocoItemRelativiLayout.class);
    target.ilSn = Utils.findRequiredViewAsType(source, R.id.item_info_sn, "field 'ilSn'", YscocoItemRelativiLayout.class);
    target.ilMac = Utils.findRequiredViewAsType(source, R.id.item_info_mac, "field 'ilMac'", YscocoItemRelativiLayout.class);
    target.ilSysVersion = Utils.findRequiredViewAsType(source, R.id.item_info_sys_version, "field 'ilSysVersion'", YscocoItemRelativiLayout.class);
    target.ilVersion = Utils.findRequiredViewAsType(source, R.id.item_info_version, "field 'ilVersion'", YscocoItemRelativiLayout.class);
    target.ilWifi = Utils.findRequiredViewAsType(source, R.id.item_info_wifi, "field 'ilWifi'", YscocoItemRelativiLayout.class);
    target.ilMobile = Utils.findRequiredViewAsType(source, R.id.item_info_mobile, "field 'ilMobile'", YscocoItemRelativiLayout.class);
    target.ilWired = Utils.findRequiredViewAsType(source, R.id.item_info_wired, "field 'ilWired'", YscocoItemRelativiLayout.class);
    target.ilSdcard = Utils.findRequiredViewAsType(source, R.id.item_info_sdcard, "field 'ilSdcard'", YscocoItemRelativiLayout.class);
    target.ilFirmwareUpgrade = Utils.findRequiredViewAsType(source, R.id.item_info_firmware_upgrade, "field 'ilFirmwareUpgrade'", YscocoItemRelativiLayout.class);
    target.pb_volumw = Utils.findRequiredViewAsType(source, R.id.pb_volumw, "field 'pb_volumw'", SeekBar.class);
    target.ly_wifi_signal = Utils.findRequiredViewAsType(source, R.id.ly_wifi_signal, "field 'ly_wifi_signal'", YscocoItemRelativiLayout.class);
  }

  @Override
  public void unbind() {
    DeviceStateActivity target = this.target;
    // A second unbind fails at once instead of nulling fields of a target that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.tb_title = null;
    target.ilName = null;
    target.ilModel = null;
    target.ilSn = null;
    target.ilMac = null;
    target.ilSysVersion = null;
    target.ilVersion = null;
    target.ilWifi = null;
    target.ilMobile = null;
    target.ilWired = null;
    target.ilSdcard = null;
    target.ilFirmwareUpgrade = null;
    target.pb_volumw = null;
    target.ly_wifi_signal = null;
  }
}
