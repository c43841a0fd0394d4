/*
 * Binds an AlarmActivity's title bar and its alarm start, alarm end and repeat-days rows. It looks
 * each view up by id in a source view, casts it to the field's type, and nulls those fields when
 * unbind is called.
 */
package com.prinono.conring.activity.device.safe;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class AlarmActivity_ViewBinding implements Unbinder {
  private AlarmActivity target;

  /**
   * With no source given, lookups run against the activity window's decor view, so the content
   * view must already be set.
   */
  public AlarmActivity_ViewBinding(AlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlarmActivity_ViewBinding(AlarmActivity ttarget, View source) {
    this.target = ttarget;

    ttarget.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    ttarget.alarm_start = Utils.findRequiredViewAsType(source, R.id.alarm_start, "field 'alarm_start'", YscocoItemRelativiLayout.class);
    ttarget.alarm_end = Utils.findRequiredViewAsType(source, R.id.alarm_end, "field 'alarm_end'", YscocoItemRelativiLayout.class);
    ttarget.rl_days = Utils.findRequiredViewAsType(source, R.id.rl_days, "field 'rl_days'", YscocoItemRelativiLayout.class);
  }

  @Override
  public void unbind() {
    AlarmActivity target = this.target;
    // target doubles as the bound flag, so calling unbind a second time throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.alarm_start = null;
    target.alarm_end = null;
    target.rl_days = null;
  }
}
