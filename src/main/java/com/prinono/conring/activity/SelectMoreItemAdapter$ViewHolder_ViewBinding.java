/*
 * Fills the three view fields of a SelectMoreItemAdapter.ViewHolder from a row view by id, and
 * nulls them on unbind. The holder's constructor triggers it through ButterKnife.bind, so each
 * reused row holder carries its own binding.
 */
package com.prinono.conring.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;

public class SelectMoreItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectMoreItemAdapter.ViewHolder target;

  public SelectMoreItemAdapter$ViewHolder_ViewBinding(SelectMoreItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.item_name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'item_name'", YscocoItemRelativiLayout.class);
    // ll_item is looked up as a plain View with no type check; the holder uses it only as the
    // row's click target.
    target.ll_item = Utils.findRequiredView(source, R.id.ll_item, "field 'll_item'");
    target.iv_check = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'iv_check'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectMoreItemAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_name = null;
    target.ll_item = null;
    target.iv_check = null;
  }
}
