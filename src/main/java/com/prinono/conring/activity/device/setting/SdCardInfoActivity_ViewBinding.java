/*
 * Butterknife binding that fills SdCardInfoActivity's three annotated views by id and nulls them
 * in unbind; calling unbind a second time throws IllegalStateException.
 */
package com.prinono.conring.activity.device.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.prinono.conring.view.CompletedView;
import com.ys.module.titlebar.TitleBar;

public class SdCardInfoActivity_ViewBinding implements Unbinder {
    private SdCardInfoActivity target;

    public SdCardInfoActivity_ViewBinding(SdCardInfoActivity target) {
        // Without an explicit view, the search starts at the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SdCardInfoActivity_ViewBinding(SdCardInfoActivity target, View source) {
        this.target = target;

        // If an id is missing or has the wrong view type, the lookup fails and its message names
        // the field.
        target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
        target.complay_view = Utils.findRequiredViewAsType(source, R.id.complay_view, "field 'complay_view'", CompletedView.class);
        target.tv_remaining_space = Utils.findRequiredViewAsType(source, R.id.tv_remaining_space, "field 'tv_remaining_space'", TextView.class);
    }

    @Override
    public void unbind() {
        SdCardInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tb_title = null;
        target.complay_view = null;
        target.tv_remaining_space = null;
    }
}
