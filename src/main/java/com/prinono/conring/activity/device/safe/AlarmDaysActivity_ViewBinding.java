/*
 * Attaches the title bar and the list view of an AlarmDaysActivity by id lookup in a source view,
 * defaulting to the window's decor view. Both fields are nulled on unbind, which may run only once
 * per binding.
 */
package com.prinono.conring.activity.device.safe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class AlarmDaysActivity_ViewBinding implements Unbinder {
  private AlarmDaysActivity target;

  public AlarmDaysActivity_ViewBinding(AlarmDaysActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlarmDaysActivity_ViewBinding(AlarmDaysActivity ttarget, View source) {
    this.target = ttarget;

    ttarget.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    ttarget.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlarmDaysActivity target = this.target;
    // Nulling target here makes a repeat unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.rv_list = null;
  }
}
