/*
 * Connects AboutActivity to its layout. It finds each required view, stores two of them in the
 * activity's fields, and routes clicks on four rows to AboutActivity.click. References to the
 * clicked views are kept so that unbind can detach the listeners and release the activity.
 */
package com.prinono.conring.activity.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;
    private View view7f09009b;
    private View view7f090261;
    private View view7f09004e;
    private View view7f090294;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set.
     */
    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when its id is missing from the layout, and the quoted text
        // names the field or method in the error message.
        target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
        view = Utils.findRequiredView(source, R.id.check_updata, "field 'check_updata' and method 'click'");
        target.check_updata = Utils.castView(view, R.id.check_updata, "field 'check_updata'", YscocoItemRelativiLayout.class);
        view7f09009b = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so a quick double
        // tap is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.net, "field 'net' and method 'click'");
        target.net = Utils.castView(view, R.id.net, "field 'net'", YscocoItemRelativiLayout.class);
        view7f090261 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        // agreement and privacy only get click listeners; the activity has no fields for them.
        view = Utils.findRequiredView(source, R.id.agreement, "method 'click'");
        view7f09004e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy, "method 'click'");
        view7f090294 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws, since target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tb_title = null;
        target.check_updata = null;
        target.net = null;

        // Removing the listeners drops the anonymous listeners' references to the activity.
        view7f09009b.setOnClickListener(null);
        view7f09009b = null;
        view7f090261.setOnClickListener(null);
        view7f090261 = null;
        view7f09004e.setOnClickListener(null);
        view7f09004e = null;
        view7f090294.setOnClickListener(null);
        view7f090294 = null;
    }
}
