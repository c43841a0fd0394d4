/*
 * Butter Knife binding for LightPromptActivity, covering only the title bar and the expandable
 * list. The footer and its tip text are looked up by hand in initRecycle.
 */
package com.prinono.conring.activity.device.addDevice;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class LightPromptActivity_ViewBinding implements Unbinder {
  private LightPromptActivity target;

  public LightPromptActivity_ViewBinding(LightPromptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LightPromptActivity_ViewBinding(LightPromptActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_light, "field 'lv'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    LightPromptActivity target = this.target;
    // target is cleared on the first call, so unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.lv = null;
  }
}
