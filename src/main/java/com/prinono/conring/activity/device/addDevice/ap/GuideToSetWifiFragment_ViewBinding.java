/*
 * Connects the guide fragment's annotated fields and click methods to its layout. The constructor
 * looks up each view by id, assigns it to the target's fields, and routes the help icon and
 * confirm button to clickedAddHelp and sure through DebouncingOnClickListener, which ignores rapid
 * repeat clicks. unbind nulls the fields, detaches the listeners and can run only once per
 * binding.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;

public class GuideToSetWifiFragment_ViewBinding implements Unbinder {
    private GuideToSetWifiFragment target;

    /**
     * Views that got click listeners are kept so unbind can detach them.
     */
    private View addHelpView;
    private View sureView;

    public GuideToSetWifiFragment_ViewBinding(GuideToSetWifiFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field when the id is missing or the view has
        // another type.
        target.ivWifiStyle = Utils.findRequiredViewAsType(source, R.id.iv_guide_wifi_style, "field 'ivWifiStyle'", ImageView.class);
        target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.tv_guide_step_1, "field 'tvStep1'", TextView.class);
        target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.tv_guide_step_2, "field 'tvStep2'", TextView.class);
        // The help icon is both a field and a click target, so it is looked up once, then cast and
        // wired.
        View view = Utils.findRequiredView(source, R.id.add_help, "field 'mAddHelp' and method 'clickedAddHelp'");
        target.mAddHelp = Utils.castView(view, R.id.add_help, "field 'mAddHelp'", ImageView.class);
        addHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickedAddHelp();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sure, "method 'sure'");
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sure(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GuideToSetWifiFragment target = this.target;
        // A second unbind throws; the fragment avoids this by nulling its Unbinder after the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivWifiStyle = null;
        target.tvStep1 = null;
        target.tvStep2 = null;
        target.mAddHelp = null;

        addHelpView.setOnClickListener(null);
        addHelpView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
