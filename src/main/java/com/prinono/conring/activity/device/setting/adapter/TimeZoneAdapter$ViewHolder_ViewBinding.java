/*
 * Fills a time-zone row's holder with its item layout and check-mark image, looked up in the row
 * view. unbind clears both fields and throws if called again.
 */
package com.prinono.conring.activity.device.setting.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemTwoRelativiLayout;

public class TimeZoneAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimeZoneAdapter.ViewHolder target;

  public TimeZoneAdapter$ViewHolder_ViewBinding(TimeZoneAdapter.ViewHolder target, View source) {
    this.target = target;

    // Required lookups fail at once if item_timezone lacks either id or holds the wrong view type.
    target.item_rl = Utils.findRequiredViewAsType(source, R.id.item_rl, "field 'item_rl'", YscocoItemTwoRelativiLayout.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimeZoneAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_rl = null;
    target.iv_select = null;
  }
}
