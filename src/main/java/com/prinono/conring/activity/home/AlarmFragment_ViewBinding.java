/*
 * Binds AlarmFragment's four view fields by id from the inflated layout in the constructor,
 * failing if a required view is missing, and sets them back to null in unbind.
 */
package com.prinono.conring.activity.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class AlarmFragment_ViewBinding implements Unbinder {
  private AlarmFragment target;

  public AlarmFragment_ViewBinding(AlarmFragment target, View source) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.swlf_refrsh = Utils.findRequiredViewAsType(source, R.id.swlf_refrsh, "field 'swlf_refrsh'", SwipeRefreshLayout.class);
    target.mMsgListView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'mMsgListView'", RecyclerView.class);
    target.msgInfo = Utils.findRequiredView(source, R.id.msg_info, "field 'msgInfo'");
  }

  @Override
  public void unbind() {
    AlarmFragment target = this.target;
    // unbind can run only once; a second call throws because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tb_title = null;
    target.swlf_refrsh = null;
    target.mMsgListView = null;
    target.msgInfo = null;
  }
}
