/*
 * Wires BindDeviceActivity's tb_title field to the TitleBar with id tb_title. The lookup uses the
 * activity's decor view unless another root view is passed in, and unbind clears the field again.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindDeviceActivity_ViewBinding(BindDeviceActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
  }

  @Override
  public void unbind() {
    BindDeviceActivity target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
  }
}
