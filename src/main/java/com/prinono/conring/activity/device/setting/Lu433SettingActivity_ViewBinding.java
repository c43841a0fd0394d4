/*
 * Connects the rf433 settings activity's title bar, enable switch and state row to views under a
 * root. Clicks on the switch go to the activity's click method through a debouncing listener.
 * unbind clears the three fields and the listener, and it may be called only once.
 */
package com.prinono.conring.activity.device.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class Lu433SettingActivity_ViewBinding implements Unbinder {
  private Lu433SettingActivity target;

  /**
   * Holds the switch so unbind can still detach its listener after target has been set to null.
   */
  private View view2131296709;

  public Lu433SettingActivity_ViewBinding(Lu433SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Lu433SettingActivity_ViewBinding(Lu433SettingActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    // Looked up as a plain View because the same instance is cast into the field and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_rf433_enable, "field 'iv_rf433_enable' and method 'click'");
    target.iv_rf433_enable = Utils.castView(view, R.id.iv_rf433_enable, "field 'iv_rf433_enable'", ImageView.class);
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ly_rf433_state = Utils.findRequiredViewAsType(source, R.id.ly_rf433_state, "field 'ly_rf433_state'", YscocoItemRelativiLayout.class);
  }

  @Override
  public void unbind() {
    Lu433SettingActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.iv_rf433_enable = null;
    target.ly_rf433_state = null;

    view2131296709.setOnClickListener(null);
    view2131296709 = null;
  }
}
