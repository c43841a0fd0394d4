/*
 * Looks up the activity's title bar, area list, letter bar and top tip text by id, stores them in
 * its fields, and clears them on unbind. The one-argument constructor searches the window's decor
 * view, so the layout must already be set. The two-argument constructor searches any root it is
 * given. unbind works once, since it nulls the target before clearing the fields.
 */
package com.prinono.conring.activity.userInfo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.prinono.conring.widget.SlideBar;
import com.ys.module.titlebar.TitleBar;

public class AreaSettingActivity_ViewBinding implements Unbinder {
  private AreaSettingActivity target;

  @UiThread
  public AreaSettingActivity_ViewBinding(AreaSettingActivity target) {
    // The decor view is the window's top view, so every view in the content layout can be reached
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AreaSettingActivity_ViewBinding(AreaSettingActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.mAreaListRecyclerView = Utils.findRequiredViewAsType(source, R.id.area_list, "field 'mAreaListRecyclerView'", RecyclerView.class);
    target.mSlideBar = Utils.findRequiredViewAsType(source, R.id.slide_bar, "field 'mSlideBar'", SlideBar.class);
    target.mAreaSettingTopTips = Utils.findRequiredViewAsType(source, R.id.area_setting_top_tips, "field 'mAreaSettingTopTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaSettingActivity target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.mAreaListRecyclerView = null;
    target.mSlideBar = null;
    target.mAreaSettingTopTips = null;
  }
}
