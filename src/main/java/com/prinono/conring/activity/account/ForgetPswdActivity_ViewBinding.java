/*
 * Binds the activity's title bar by looking up R.id.tb_title in the given view, the window's decor
 * view by default. unbind nulls the field and the target so later access fails.
 */
package com.prinono.conring.activity.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class ForgetPswdActivity_ViewBinding implements Unbinder {
  private ForgetPswdActivity target;

  public ForgetPswdActivity_ViewBinding(ForgetPswdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPswdActivity_ViewBinding(ForgetPswdActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
  }

  @Override
  public void unbind() {
    ForgetPswdActivity target = this.target;
    // A second unbind call throws here, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
  }
}
