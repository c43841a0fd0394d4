/*
 * Wires the record-mode screen for SelectRecordTypeActivity, filling its title bar field and
 * sending taps on three layouts to the activity's single click method. The constructor looks up
 * each view by id and keeps the three layouts, so unbind can later detach their listeners. The
 * one-argument form searches the window's decor view, so the activity's content view must already
 * be set or the required lookups fail. Unbind may run only once.
 */
package com.prinono.conring.activity.device.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

/**
 * class：录制模式设置界面
 */
public class SelectRecordTypeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings were cleared.
   */
  private SelectRecordTypeActivity target;

  /**
   * Kept only so unbind can remove the click listener set on each layout.
   */
  private View layout1View;
  private View layout2View;
  private View layout3View;

  public SelectRecordTypeActivity_ViewBinding(SelectRecordTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectRecordTypeActivity_ViewBinding(final SelectRecordTypeActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.layout1, "method 'click'");
    layout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three layouts share one handler, which receives the tapped view to tell them apart.
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "method 'click'");
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout3, "method 'click'");
    layout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectRecordTypeActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
    layout3View.setOnClickListener(null);
    layout3View = null;
  }
}
