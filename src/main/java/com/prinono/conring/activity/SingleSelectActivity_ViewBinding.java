/*
 * Looks up the title bar and list of a SingleSelectActivity by id and stores them in its fields,
 * searching under the window's decor view or under a given root view. unbind clears both fields
 * and the stored target. Calling unbind a second time throws IllegalStateException.
 */
package com.prinono.conring.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class SingleSelectActivity_ViewBinding implements Unbinder {
  private SingleSelectActivity target;

  public SingleSelectActivity_ViewBinding(SingleSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SingleSelectActivity_ViewBinding(SingleSelectActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SingleSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.rv_list = null;
  }
}
