/*
 * Binds a settings screen's title bar and two image views onto the activity's fields, and sends
 * clicks on both image views to the activity's single click method through debouncing listeners.
 * The constructor does every lookup and wires every listener. unbind undoes this exactly once, and
 * a second call throws.
 */
package com.prinono.conring.activity.device.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class GunballSettingActivity_ViewBinding implements Unbinder {
  private GunballSettingActivity target;

  /**
   * Kept so unbind can remove the click listener from this view after the target's fields are
   * cleared.
   */
  private View view2131296685;

  private View view2131296686;

  /**
   * Uses the window's decor view as the root, so the activity's layout must already be set when
   * this runs.
   */
  public GunballSettingActivity_ViewBinding(GunballSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GunballSettingActivity_ViewBinding(GunballSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    // The view is looked up once as a plain View because the same instance fills the field and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.iv_gunball_linkage, "field 'iv_gunball_linkage' and method 'click'");
    target.iv_gunball_linkage = Utils.castView(view, R.id.iv_gunball_linkage, "field 'iv_gunball_linkage'", ImageView.class);
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gunball_track, "field 'iv_gunball_track' and method 'click'");
    target.iv_gunball_track = Utils.castView(view, R.id.iv_gunball_track, "field 'iv_gunball_track'", ImageView.class);
    view2131296686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GunballSettingActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.iv_gunball_linkage = null;
    target.iv_gunball_track = null;

    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
  }
}
