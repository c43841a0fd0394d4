/*
 * Connects GuideActivity's annotated fields and its click method to real views. The constructor
 * looks up the two texts and the pager by id under a source view, and puts debounced listeners on
 * the login and register views that forward to target.click. unbind reverses every step and can
 * run only once.
 */
package com.prinono.conring.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Kept so unbind can detach the login listener; the next field does the same for register.
   */
  private View view7f09021b;

  private View view7f0902b5;

  public GuideActivity_ViewBinding(GuideActivity target) {
    // The decor view is used as the root, so any id in the activity's content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type raises an error, and the quoted text names the field in
    // that message.
    target.tv_guide_title = Utils.findRequiredViewAsType(source, R.id.tv_guide_title, "field 'tv_guide_title'", TextView.class);
    target.tv_guide_content = Utils.findRequiredViewAsType(source, R.id.tv_guide_content, "field 'tv_guide_content'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.welcome_viewpager, "field 'mViewPager'", ViewPager.class);
    view7f09021b = Utils.findRequiredView(source, R.id.login, "method 'click'");
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so one tap opens one screen.
    view7f09021b.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view7f0902b5 = Utils.findRequiredView(source, R.id.register, "method 'click'");
    view7f0902b5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // target is cleared first, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_guide_title = null;
    target.tv_guide_content = null;
    target.mViewPager = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // classes.
    view7f09021b.setOnClickListener(null);
    view7f09021b = null;
    view7f0902b5.setOnClickListener(null);
    view7f0902b5 = null;
  }
}
