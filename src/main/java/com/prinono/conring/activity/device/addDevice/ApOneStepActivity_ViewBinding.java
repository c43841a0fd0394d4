/*
 * Butter Knife view binding for ApOneStepActivity. It finds the required views under the decor
 * view, or under a given root, and stores them in the activity's fields. Clicks on the retry
 * button go to click. unbind clears the fields and detaches the listener.
 */
package com.prinono.conring.activity.device.addDevice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class ApOneStepActivity_ViewBinding implements Unbinder {
  private ApOneStepActivity target;

  /**
   * Kept so unbind can remove the click listener from the retry button.
   */
  private View view7f09008a;

  public ApOneStepActivity_ViewBinding(ApOneStepActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ApOneStepActivity_ViewBinding(final ApOneStepActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.rl_add_device_fail = Utils.findRequiredView(source, R.id.rl_add_device_fail, "field 'rl_add_device_fail'");
    target.rl_add_device = Utils.findRequiredView(source, R.id.rl_add_device, "field 'rl_add_device'");
    target.tv_device_fail_reason = Utils.findRequiredViewAsType(source, R.id.tv_device_fail_reason, "field 'tv_device_fail_reason'", TextView.class);
    target.iv_anim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'iv_anim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_try_again, "method 'click'");
    view7f09008a = view;
    // Clicks go through Butter Knife's debouncing listener before reaching
    // ApOneStepActivity.click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    ApOneStepActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.rl_add_device_fail = null;
    target.rl_add_device = null;
    target.tv_device_fail_reason = null;
    target.iv_anim = null;

    view7f09008a.setOnClickListener(null);
    view7f09008a = null;
  }
}
