/*
 * Binds RegisterEmailActivity's title bar, password icon and country row to views found under a
 * source view, and sends clicks on the password icon to the activity's click method. unbind clears
 * each of those fields and detaches the listener, and it may run only once for each binding.
 */
package com.prinono.conring.activity.account;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class RegisterEmailActivity_ViewBinding implements Unbinder {
    private RegisterEmailActivity target;
    private View ivPwdView;

    public RegisterEmailActivity_ViewBinding(RegisterEmailActivity target) {
        // Searches from the window's decor view, so each bound id must exist somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }


    public RegisterEmailActivity_ViewBinding(final RegisterEmailActivity target, View source) {
        this.target = target;

        target.tb_title = (TitleBar) Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
        View view = Utils.findRequiredView(source, R.id.iv_pwd, "field 'iv_pwd' and method 'click'");
        target.iv_pwd = (ImageView) Utils.castView(view, R.id.iv_pwd, "field 'iv_pwd'", ImageView.class);
        ivPwdView = view;
        // DebouncingOnClickListener ignores further clicks posted before the next frame, so a fast
        // double tap toggles the icon only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        target.rl_country_code = (YscocoItemRelativiLayout) Utils.findRequiredViewAsType(source, R.id.rl_country_code, "field 'rl_country_code'", YscocoItemRelativiLayout.class);
    }

    @Override
    public void unbind() {
        RegisterEmailActivity target = this.target;
        // A null target means unbind has already run, so a second call throws rather than doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tb_title = null;
            target.iv_pwd = null;
            target.rl_country_code = null;
            this.ivPwdView.setOnClickListener(null);
            this.ivPwdView = null;
        }
    }
}
