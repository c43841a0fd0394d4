/*
 * Binds the three child views of a PtzCollectAdapter row holder by id, and clears them again in
 * unbind.
 */
package com.prinono.conring.activity.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;

public class PtzCollectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PtzCollectAdapter.ViewHolder target;

  public PtzCollectAdapter$ViewHolder_ViewBinding(PtzCollectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if item_ptz_collect lacks the id, so the row layout must contain all
    // three.
    target.rl_item = Utils.findRequiredView(source, R.id.rl_item, "field 'rl_item'");
    target.item_name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'item_name'", TextView.class);
    target.iv_collect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
  }

  @Override
  public void unbind() {
    PtzCollectAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_item = null;
    target.item_name = null;
    target.iv_collect = null;
  }
}
