/*
 * Binds EditDeviceAliasActivity's title bar and text field by id and clears them on unbind. Either
 * lookup throws if its view is missing or has another type. A second unbind throws
 * IllegalStateException.
 */
package com.prinono.conring.activity.device.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telberix.res.widget.EditDelText;
import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class EditDeviceAliasActivity_ViewBinding implements Unbinder {
  private EditDeviceAliasActivity target;

  public EditDeviceAliasActivity_ViewBinding(EditDeviceAliasActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditDeviceAliasActivity_ViewBinding(EditDeviceAliasActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditDelText.class);
  }

  @Override
  public void unbind() {
    EditDeviceAliasActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.et_content = null;
  }
}
