/*
 * Connects each annotated field of the device-list row holder to its view in the row layout, and
 * later releases those views. The constructor looks up every view by resource id inside the given
 * source view and assigns it to the holder. unbind clears the holder reference and sets every
 * field back to null, and it can succeed only once per binding.
 */
package com.prinono.conring.activity.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;

public class DeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled here. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private DeviceListAdapter.ViewHolder target;

  public DeviceListAdapter$ViewHolder_ViewBinding(DeviceListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView fails with a message naming the field when source lacks the id. So a layout
    // missing any of these ids fails at binding time instead of leaving a null field.
    target.view_item = Utils.findRequiredView(source, R.id.view_item, "field 'view_item'");
    target.name = Utils.findRequiredViewAsType(source, R.id.item_video_name, "field 'name'", TextView.class);
    target.isOnline = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'isOnline'", ImageView.class);
    target.tv_online = Utils.findRequiredViewAsType(source, R.id.tv_online, "field 'tv_online'", TextView.class);
    target.iv_cache_pic = Utils.findRequiredViewAsType(source, R.id.iv_cache_pic, "field 'iv_cache_pic'", ImageView.class);
    target.ll_flow_recharge = Utils.findRequiredView(source, R.id.ll_flow_recharge, "field 'll_flow_recharge'");
    target.view_shared = Utils.findRequiredView(source, R.id.view_shared, "field 'view_shared'");
    target.ll_setting = Utils.findRequiredView(source, R.id.ll_setting, "field 'll_setting'");
    // The holder field ll_sd_video is bound to the layout id ll_sd_info. Because the names differ,
    // renaming either side means changing this line and the matching BindView annotation together.
    target.ll_sd_video = Utils.findRequiredView(source, R.id.ll_sd_info, "field 'll_sd_video'");
    target.ll_realtime = Utils.findRequiredView(source, R.id.ll_realtime, "field 'll_realtime'");
    target.iv_battery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'iv_battery'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceListAdapter.ViewHolder target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_item = null;
    target.name = null;
    target.isOnline = null;
    target.tv_online = null;
    target.iv_cache_pic = null;
    target.ll_flow_recharge = null;
    target.view_shared = null;
    target.ll_setting = null;
    target.ll_sd_video = null;
    target.ll_realtime = null;
    target.iv_battery = null;
  }
}
