/*
 * Fills the four view fields of a SelectTwoItemAdapter.ViewHolder from a two-line row view by id.
 * It adds the description text to the name, check and row views used by the single-line holders,
 * and nulls all four on unbind. The holder's constructor triggers it through ButterKnife.bind.
 */
package com.prinono.conring.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;

public class SelectTwoItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectTwoItemAdapter.ViewHolder target;

  public SelectTwoItemAdapter$ViewHolder_ViewBinding(SelectTwoItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.item_name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'item_name'", YscocoItemRelativiLayout.class);
    // tv_des must be a TextView in item_two_lin; a missing id or another view type makes the
    // lookup fail and names this field in the error.
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
    // ll_item is looked up with no type check because it only serves as the click target.
    target.ll_item = Utils.findRequiredView(source, R.id.ll_item, "field 'll_item'");
    target.iv_check = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'iv_check'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectTwoItemAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_name = null;
    target.tv_des = null;
    target.ll_item = null;
    target.iv_check = null;
  }
}
