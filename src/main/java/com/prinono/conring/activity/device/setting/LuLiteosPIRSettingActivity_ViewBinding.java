/*
 * Attaches the PIR settings activity's title bar, enable switch and sensitivity row. Clicks on the
 * switch and on the row go to the one click method, which tells them apart by view id. Both
 * clickable views are stored so unbind can detach their listeners after clearing the fields, and a
 * second unbind throws.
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

public class LuLiteosPIRSettingActivity_ViewBinding implements Unbinder {
  private LuLiteosPIRSettingActivity target;

  private View view2131296700;

  private View view2131296815;

  /**
   * Binds against the decor view, so the activity's content view must already be in place.
   */
  public LuLiteosPIRSettingActivity_ViewBinding(LuLiteosPIRSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LuLiteosPIRSettingActivity_ViewBinding(LuLiteosPIRSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.iv_pir_enable, "field 'iv_pir_enable' and method 'click'");
    target.iv_pir_enable = Utils.castView(view, R.id.iv_pir_enable, "field 'iv_pir_enable'", ImageView.class);
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Looked up as a plain View first because the same instance receives both the field cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.ly_pir_sensor, "field 'ly_pir_sensor' and method 'click'");
    target.ly_pir_sensor = Utils.castView(view, R.id.ly_pir_sensor, "field 'ly_pir_sensor'", YscocoItemRelativiLayout.class);
    view2131296815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LuLiteosPIRSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.iv_pir_enable = null;
    target.ly_pir_sensor = null;

    // Listeners are removed through the stored views, since the target's fields were nulled just
    // above.
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296815.setOnClickListener(null);
    view2131296815 = null;
  }
}
