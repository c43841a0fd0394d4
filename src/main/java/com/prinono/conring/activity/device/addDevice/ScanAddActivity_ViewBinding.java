/*
 * Binds ScanAddActivity's title bar and viewfinder fields and sends clicks on three add-mode rows
 * to the same handler, which has to tell them apart by the clicked view.
 */
package com.prinono.conring.activity.device.addDevice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.zxing.view.ViewfinderView;
import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

/**
 * Assigns the annotated fields and routes clicks on the three add modes to click(); unbind()
 * reverses both.
 */
public class ScanAddActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the binding as already unbound.
   */
  private ScanAddActivity target;

  /**
   * Kept only so unbind() can detach the listener; the activity has no field for these rows.
   */
  private View mode1View;

  private View mode2View;

  private View mode3View;

  public ScanAddActivity_ViewBinding(ScanAddActivity target) {
    // Searches the whole window from the decor view, so the content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ScanAddActivity_ViewBinding(final ScanAddActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException when an id is missing, and the typed ones also
    // throw when the view has another class.
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_content, "field 'viewfinderView'", ViewfinderView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_mode_1, "method 'click'");
    mode1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_mode_2, "method 'click'");
    mode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_mode_3, "method 'click'");
    mode3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScanAddActivity target = this.target;
    // A second unbind() throws because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.viewfinderView = null;

    // Listeners hold the activity, so each is removed before the view reference is dropped.
    mode1View.setOnClickListener(null);
    mode1View = null;
    mode2View.setOnClickListener(null);
    mode2View = null;
    mode3View.setOnClickListener(null);
    mode3View = null;
  }
}
