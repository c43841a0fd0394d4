/*
 * Fills LogoutAccountActivity's annotated view fields from a root view, wires the retry button to
 * retry(), and undoes both in unbind. Every lookup is required, so the layout must contain each
 * listed id with the expected view type, or construction throws. btRetryView is kept only so
 * unbind can detach its listener.
 */
package com.prinono.conring.activity.userInfo;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class LogoutAccountActivity_ViewBinding implements Unbinder {
  private LogoutAccountActivity target;

  private View btRetryView;

  public LogoutAccountActivity_ViewBinding(LogoutAccountActivity target) {
    // Looks views up under the decor view, which requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutAccountActivity_ViewBinding(final LogoutAccountActivity target, View source) {
    this.target = target;

    View view;
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.webContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'webContainer'", WebView.class);
    target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'webviewLayout'", LinearLayout.class);
    target.loadProgress = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", ProgressBar.class);
    // The retry view is found once and used twice: cast into target.btRetry and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btRetry' and method 'retry'");
    target.btRetry = Utils.castView(view, R.id.bt_retry, "field 'btRetry'", Button.class);
    btRetryView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a burst of taps starts one
    // reload rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    target.tvFailTips = Utils.findRequiredViewAsType(source, R.id.tv_fail_tips, "field 'tvFailTips'", TextView.class);
    target.rlRetryTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_retry_top_layout, "field 'rlRetryTopLayout'", RelativeLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.btnLogoutAccout = Utils.findRequiredViewAsType(source, R.id.btn_logout_account, "field 'btnLogoutAccout'", Button.class);
  }

  @Override
  public void unbind() {
    LogoutAccountActivity target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.webContainer = null;
    target.webviewLayout = null;
    target.loadProgress = null;
    target.btRetry = null;
    target.tvFailTips = null;
    target.rlRetryTopLayout = null;
    target.loadingLayout = null;
    target.btnLogoutAccout = null;

    // Detaching the listener drops its reference to the activity, along with the field references
    // cleared above.
    btRetryView.setOnClickListener(null);
    btRetryView = null;
  }
}
