/*
 * Binds and clears WebViewActivity's title bar. The constructor finds tb_title by id in the given
 * root view, the window's decor view by default, and fails if it is missing or of the wrong type.
 * unbind nulls the field, and a second call throws.
 */
package com.prinono.conring.activity.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tb_title = null;
    }
}
