/*
 * Butter Knife binding for LuAddPhoneNumberActivity. It finds the title bar and phone field under
 * the decor view, or under a given root, and stores them in the activity. Clicks on the confirm
 * button go to confirmBtnAction through a debouncing listener. unbind reverses all of this.
 */
package com.prinono.conring.activity.device.addDevice;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class LuAddPhoneNumberActivity_ViewBinding implements Unbinder {
  private LuAddPhoneNumberActivity target;

  /**
   * Kept so unbind can remove the confirm button's listener.
   */
  private View view7f09007c;

  public LuAddPhoneNumberActivity_ViewBinding(LuAddPhoneNumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LuAddPhoneNumberActivity_ViewBinding(final LuAddPhoneNumberActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.et_phone_number = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'et_phone_number'", EditText.class);
    // The label "method 'confirmBtnAction'" names the binding in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirmBtnAction'");
    view7f09007c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmBtnAction(v);
      }
    });
  }

  @Override
  public void unbind() {
    LuAddPhoneNumberActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.et_phone_number = null;

    // Detaches the confirm listener so the button stops holding the activity.
    view7f09007c.setOnClickListener(null);
    view7f09007c = null;
  }
}
