/*
 * Attaches LogoutActivity.click to both the cancel and confirm buttons, passing the clicked view
 * so click can switch on its id. No fields are bound; the two views are kept only so unbind can
 * remove their listeners.
 */
package com.prinono.conring.activity.userInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  private View btnCancelView;

  private View logoutConfirmView;

  public LogoutActivity_ViewBinding(LogoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;

    View view;
    // Both ids are required; a layout missing either one makes construction throw.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'click'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_confirm, "method 'click'");
    logoutConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared directly here, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    logoutConfirmView.setOnClickListener(null);
    logoutConfirmView = null;
  }
}
