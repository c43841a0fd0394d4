/*
 * Binds DeviceFragment's five view fields by id from the inflated layout and routes clicks on the
 * no_video_layout view to target.click. unbind nulls those fields and detaches the click listener,
 * and a second call throws because target is already cleared.
 */
package com.prinono.conring.activity.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  /**
   * Kept separately from target.mNoVideoLayout so unbind can still detach the listener after the
   * fragment's fields are nulled.
   */
  private View view7f090267;

  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'mListView'", RecyclerView.class);
    target.swlf_refrsh = Utils.findRequiredViewAsType(source, R.id.swlf_refrsh, "field 'swlf_refrsh'", SwipeRefreshLayout.class);
    target.mInfoView = Utils.findRequiredViewAsType(source, R.id.notify_text, "field 'mInfoView'", TextView.class);
    view7f090267 = Utils.findRequiredView(source, R.id.no_video_layout, "field 'mNoVideoLayout' and method 'click'");
    target.mNoVideoLayout = view7f090267;
    // DebouncingOnClickListener calls doClick and ignores further clicks that arrive in quick
    // succession.
    view7f090267.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.click(view);
      }
    });
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
  }

  @Override
  public void unbind() {
    DeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.swlf_refrsh = null;
    target.mInfoView = null;
    target.mNoVideoLayout = null;
    target.tb_title = null;

    // Detaching the listener drops its reference to target, so the fragment is not kept alive
    // through this view.
    view7f090267.setOnClickListener(null);
    view7f090267 = null;
  }
}
