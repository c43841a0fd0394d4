/*
 * Looks up the title bar and WebView of a WebViewKarlActivity by id and stores them in its fields,
 * searching under the window's decor view or under a given root view. unbind clears both fields
 * and the stored target. Calling unbind a second time throws IllegalStateException.
 */
package com.prinono.conring.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class WebViewKarlActivity_ViewBinding implements Unbinder {
  private WebViewKarlActivity target;

  public WebViewKarlActivity_ViewBinding(WebViewKarlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewKarlActivity_ViewBinding(WebViewKarlActivity target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.web_view = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web_view'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewKarlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.web_view = null;
  }
}
