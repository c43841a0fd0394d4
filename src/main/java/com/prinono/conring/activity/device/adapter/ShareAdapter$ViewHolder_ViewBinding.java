/*
 * Binds the one text view of a ShareAdapter row holder by id, and clears it in unbind.
 */
package com.prinono.conring.activity.device.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;

public class ShareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShareAdapter.ViewHolder target;

  public ShareAdapter$ViewHolder_ViewBinding(ShareAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tv_share_user = Utils.findRequiredViewAsType(source, R.id.tv_share_user, "field 'tv_share_user'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareAdapter.ViewHolder target = this.target;
    // A second unbind throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_share_user = null;
  }
}
