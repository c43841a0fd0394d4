/*
 * Looks up the area label and checkmark of one area row and stores them in an
 * AreaSettingActivity.AreaViewHolder, then releases them on unbind. The label is found by the
 * rl_area id but stored in mAreaText. A second unbind throws, because the target is cleared first.
 */
package com.prinono.conring.activity.userInfo;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;

public class AreaSettingActivity$AreaViewHolder_ViewBinding implements Unbinder {
  private AreaSettingActivity.AreaViewHolder target;

  @UiThread
  public AreaSettingActivity$AreaViewHolder_ViewBinding(AreaSettingActivity.AreaViewHolder target,
      View source) {
    this.target = target;

    target.mAreaText = Utils.findRequiredViewAsType(source, R.id.rl_area, "field 'mAreaText'", YscocoItemRelativiLayout.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaSettingActivity.AreaViewHolder target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAreaText = null;
    target.mCheckBox = null;
  }
}
