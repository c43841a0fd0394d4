/*
 * Binds the account screen's views to fields on a MyAccountActivity and routes taps on them to
 * that activity's handler methods. The constructor finds each view by id under a root view, casts
 * it to the expected widget type, stores it on the activity, and attaches a debouncing click
 * listener that calls the matching handler. Each clickable view is also kept here, so that unbind
 * can detach its listener. Bind once and unbind once: a second unbind throws.
 */
package com.prinono.conring.activity.userInfo;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.prinono.conring.widget.CircleImageView;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class MyAccountActivity_ViewBinding implements Unbinder {
  private MyAccountActivity target;

  /**
   * Each of these click fields holds a view that has a listener attached, so unbind can remove
   * that listener later.
   */
  private View areaSettingClickView;

  private View nickClickView;

  private View emailClickView;

  private View phoneClickView;

  private View pwdClickView;

  private View logoutClickView;

  private View logoutAccountClickView;

  private View headPicClickView;

  public MyAccountActivity_ViewBinding(MyAccountActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not of the given class; the
    // quoted text names the field in that error message.
    target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", CircleImageView.class);
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", YscocoItemRelativiLayout.class);
    // A single lookup serves both the field and the two click handlers, so the error text names
    // all three.
    view = Utils.findRequiredView(source, R.id.area_setting, "field 'mAreaSetting', method 'onAreaSettingClicked', and method 'onAreaSettingItemClicked'");
    target.mAreaSetting = Utils.castView(view, R.id.area_setting, "field 'mAreaSetting'", YscocoItemRelativiLayout.class);
    areaSettingClickView = view;
    // The debouncing listener stops a burst of quick taps from running the handlers more than once
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both handlers run on every tap, with onAreaSettingClicked always called before
        // onAreaSettingItemClicked.
        target.onAreaSettingClicked();
        target.onAreaSettingItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.nick, "field 'nickName' and method 'modifyNickName'");
    target.nickName = Utils.castView(view, R.id.nick, "field 'nickName'", YscocoItemRelativiLayout.class);
    nickClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyNickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'modifyEmail'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", YscocoItemRelativiLayout.class);
    emailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'modifyPhone'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", YscocoItemRelativiLayout.class);
    phoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.pwd, "field 'pwdView' and method 'modifyPwd'");
    target.pwdView = Utils.castView(view, R.id.pwd, "field 'pwdView'", YscocoItemRelativiLayout.class);
    pwdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'btnLougout' and method 'startLogoutActivity'");
    target.btnLougout = Utils.castView(view, R.id.logout, "field 'btnLougout'", Button.class);
    logoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLogoutActivity();
      }
    });
    // This view and the head-picture view are bound only to handlers and never to activity fields,
    // so unbind clears no target field for them.
    view = Utils.findRequiredView(source, R.id.logout_account, "method 'logoutAccount'");
    logoutAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.headpic, "method 'modifyHeadPic'");
    headPicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyHeadPic();
      }
    });
  }

  @Override
  public void unbind() {
    MyAccountActivity target = this.target;
    // The target is checked and then nulled before anything else, so a second call fails here
    // instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views so they are not reached through the activity
    // after unbinding.
    target.pic = null;
    target.tb_title = null;
    target.account = null;
    target.mAreaSetting = null;
    target.nickName = null;
    target.email = null;
    target.phone = null;
    target.pwdView = null;
    target.btnLougout = null;

    // Removes each listener before dropping the view, since each anonymous listener holds a
    // reference to the activity.
    areaSettingClickView.setOnClickListener(null);
    areaSettingClickView = null;
    nickClickView.setOnClickListener(null);
    nickClickView = null;
    emailClickView.setOnClickListener(null);
    emailClickView = null;
    phoneClickView.setOnClickListener(null);
    phoneClickView = null;
    pwdClickView.setOnClickListener(null);
    pwdClickView = null;
    logoutClickView.setOnClickListener(null);
    logoutClickView = null;
    logoutAccountClickView.setOnClickListener(null);
    logoutAccountClickView = null;
    headPicClickView.setOnClickListener(null);
    headPicClickView = null;
  }
}
