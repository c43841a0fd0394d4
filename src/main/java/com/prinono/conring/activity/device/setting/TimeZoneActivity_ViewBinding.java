/*
 * Fills TimeZoneActivity's title bar and time-zone list fields from the layout by id. unbind nulls
 * both fields and may run only once.
 */
package com.prinono.conring.activity.device.setting;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

/**
 * class：时区设置界面
 */
public class TimeZoneActivity_ViewBinding implements Unbinder {
  private TimeZoneActivity target;

  public TimeZoneActivity_ViewBinding(TimeZoneActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TimeZoneActivity_ViewBinding(TimeZoneActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.timezone_lsit = Utils.findRequiredViewAsType(source, R.id.timezone_lsit, "field 'timezone_lsit'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TimeZoneActivity target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.timezone_lsit = null;
  }
}
