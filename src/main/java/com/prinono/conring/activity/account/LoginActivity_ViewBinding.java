/*
 * Binds LoginActivity's title bar and password image view from a view tree via ButterKnife, and
 * routes clicks on that image view through a debouncing listener to the activity's click method;
 * unbind must be called once to clear those references and the listener.
 */
package com.prinono.conring.activity.account;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View view7f0901b4;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.iv_loginPass, "field 'iv_loginPass' and method 'click'");
        target.iv_loginPass = Utils.castView(view, R.id.iv_loginPass, "field 'iv_loginPass'", ImageView.class);
        view7f0901b4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind call fails here instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tb_title = null;
        target.iv_loginPass = null;

        view7f0901b4.setOnClickListener(null);
        view7f0901b4 = null;
    }
}
