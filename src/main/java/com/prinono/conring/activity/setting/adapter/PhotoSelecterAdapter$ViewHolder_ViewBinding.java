/*
 * Looks up the picture and delete views of one photo row and stores them in a
 * PhotoSelecterAdapter.ViewHolder; unbind nulls them again. Because the target is cleared first, a
 * second unbind throws.
 */
package com.prinono.conring.activity.setting.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;

public class PhotoSelecterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhotoSelecterAdapter.ViewHolder target;

  @UiThread
  public PhotoSelecterAdapter$ViewHolder_ViewBinding(PhotoSelecterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    // The delete control is kept as a plain View because only its click listener is used.
    target.delete = Utils.findRequiredView(source, R.id.delete, "field 'delete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSelecterAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.delete = null;
  }
}
