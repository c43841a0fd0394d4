/*
 * Binds the views of a NearSharedActivity to its fields and unbinds them again, in the way Butter
 * Knife bindings work. The constructor looks up the title bar, the account edit box, the shared
 * layout and the shared list under the source view and assigns them to the target. It also routes
 * taps on the add-share view to the target's click method through a debouncing listener. unbind()
 * reverses all of this and may run only once.
 */
package com.prinono.conring.activity.device;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class NearSharedActivity_ViewBinding implements Unbinder {
  @UiThread
  public NearSharedActivity_ViewBinding(NearSharedActivity target) {
    // With no root given, the search starts from the window's decor view, so every view in the
    // activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearSharedActivity_ViewBinding(NearSharedActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, instead of
    // leaving a null field.
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field \'tb_title\'", TitleBar.class);
    target.mAccountView = Utils.findRequiredViewAsType(source, R.id.edit, "field \'mAccountView\'", EditText.class);
    target.mSharedLayout = Utils.findRequiredViewAsType(source, R.id.shared_layout, "field \'mSharedLayout\'", LinearLayout.class);
    target.mSharedListView = Utils.findRequiredViewAsType(source, R.id.shared_list, "field \'mSharedListView\'", RecyclerView.class);
    // The add-share view is kept in a field so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.add_share, "method \'click\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NearSharedActivity target = this.target;
    // A second unbind call throws here, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.mAccountView = null;
    target.mSharedLayout = null;
    target.mSharedListView = null;

    // Clearing the listener drops the anonymous class's reference to the activity.
    view.setOnClickListener(null);
    view = null;
  }

  private NearSharedActivity target;

  private View view;
}
