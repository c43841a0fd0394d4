/*
 * Connects EditPswdActivity's tb_title field to its TitleBar view, and clears that field again on
 * unbind.
 */
package com.prinono.conring.activity.userInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class EditPswdActivity_ViewBinding implements Unbinder {
  private EditPswdActivity target;

  public EditPswdActivity_ViewBinding(EditPswdActivity target) {
    // Without an explicit root, views are looked up under the activity's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditPswdActivity_ViewBinding(EditPswdActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TitleBar, so the layout and the field type
    // must stay in step.
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
  }

  @Override
  public void unbind() {
    EditPswdActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
  }
}
