/*
 * Binds the views of ManuallyCidAddActivity by id into its fields and routes clicks on the start
 * view to its click method through a debouncing listener; unbind reverses both steps.
 */
package com.prinono.conring.activity.device.addDevice;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class ManuallyCidAddActivity_ViewBinding implements Unbinder {
  private ManuallyCidAddActivity target;

  private View startView;

  public ManuallyCidAddActivity_ViewBinding(ManuallyCidAddActivity target) {
    // The single-argument form uses the activity's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ManuallyCidAddActivity_ViewBinding(final ManuallyCidAddActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.device_cid = Utils.findRequiredViewAsType(source, R.id.device_cid, "field 'device_cid'", EditText.class);
    target.device_name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'device_name'", EditText.class);
    // The start view is kept in startView so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.start, "method 'click'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ManuallyCidAddActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.device_cid = null;
    target.device_name = null;

    startView.setOnClickListener(null);
    startView = null;
  }
}
