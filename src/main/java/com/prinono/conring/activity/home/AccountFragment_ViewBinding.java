/*
 * Connects AccountFragment's annotated fields and its click handler to views in the inflated
 * layout. The constructor looks up each required view, casts the typed ones, and assigns them onto
 * the fragment. Each of the five clickable rows gets a DebouncingOnClickListener that forwards to
 * onViewClick, and the view is kept in a field here so its listener can be removed later. unbind
 * clears the fragment's fields and the kept views, and it may run only once: a second call throws.
 */
package com.prinono.conring.activity.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.prinono.conring.widget.CircleImageView;
import com.ys.module.item.YscocoItemRelativiLayout;

public class AccountFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and that null is what marks the bindings as cleared.
     */
    private AccountFragment            target;
    /**
     * These five fields hold the clickable views in declaration order (feedback, setting, contact,
     * cloud storage, account), used only so unbind can detach their listeners.
     */
    private View                       view2131296981;
    private View                       view2131296990;
    private View                       view2131296975;
    private View                       view2131296974;
    private View                       view2131296967;

    public AccountFragment_ViewBinding(final AccountFragment target, View source) {
        this.target = target;
        // Utils here is ButterKnife's internal helper. findRequiredView throws when the id is
        // absent from source, and the quoted description names the field in the error; the AsType
        // variants also check the view's class.
        target.view_layout = Utils.findRequiredView(source, R.id.view_layout, "field 'view_layout'");
        target.tv_device_number = Utils.findRequiredViewAsType(source, R.id.tv_device_number, "field 'tv_device_number'", TextView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.pic = Utils.findRequiredViewAsType(source, R.id.pic, "field 'pic'", CircleImageView.class);
        // A single lookup serves both the field and the click method. The view is cast for the
        // field and kept uncast for unbinding.
        View view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rl_feedback' and method 'onViewClick'");
        target.rl_feedback = Utils.castView(view, R.id.rl_feedback, "field 'rl_feedback'", YscocoItemRelativiLayout.class);
        view2131296981 = view;
        // A debouncing listener ignores rapid repeat clicks before it calls onViewClick, so a
        // double tap does not open a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setting, "field 'rl_setting' and method 'onViewClick'");
        target.rl_setting = Utils.castView(view, R.id.rl_setting, "field 'rl_setting'", YscocoItemRelativiLayout.class);
        view2131296990 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_contact, "field 'rl_contact' and method 'onViewClick'");
        target.rl_contact = Utils.castView(view, R.id.rl_contact, "field 'rl_contact'", YscocoItemRelativiLayout.class);
        view2131296975 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_cloud_storage_service, "field 'rl_cloud_storage_service' and method 'onViewClick'");
        target.rl_cloud_storage_service = Utils.castView(view, R.id.rl_cloud_storage_service, "field 'rl_cloud_storage_service'", YscocoItemRelativiLayout.class);
        view2131296974 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // rl_account has no field in the fragment, only the click method, so this view is stored
        // here and never assigned onto target.
        view2131296967 = Utils.findRequiredView(source, R.id.rl_account, "method 'onViewClick'");
        view2131296967.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AccountFragment target = this.target;
        // This catches a second unbind call, or one made after the bindings were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fragment fields, so a later call fails the null check
        // above.
        this.target = null;
        target.view_layout = null;
        target.tv_device_number = null;
        target.tv_nickname = null;
        target.pic = null;
        target.rl_feedback = null;
        target.rl_setting = null;
        target.rl_contact = null;
        target.rl_cloud_storage_service = null;
        // Each listener is removed before its reference is dropped, so the view no longer calls
        // into the fragment after unbinding.
        view2131296981.setOnClickListener(null);
        view2131296981 = null;
        view2131296990.setOnClickListener(null);
        view2131296990 = null;
        view2131296975.setOnClickListener(null);
        view2131296975 = null;
        view2131296974.setOnClickListener(null);
        view2131296974 = null;
        view2131296967.setOnClickListener(null);
        view2131296967 = null;
    }
}
