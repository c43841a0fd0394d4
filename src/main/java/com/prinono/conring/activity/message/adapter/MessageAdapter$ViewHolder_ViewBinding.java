/*
 * Binds the seven views of one message row to the fields of MessageAdapter.ViewHolder by id, and
 * nulls them again on unbind. ll_title is fetched as a plain View with no type check; the others
 * are checked against their declared widget types, and a missing or wrongly typed view throws. The
 * holder's own field annotations list the same ids.
 */
package com.prinono.conring.activity.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinono.conring.R;

public class MessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageAdapter.ViewHolder target;

  public MessageAdapter$ViewHolder_ViewBinding(MessageAdapter.ViewHolder target, View view) {
    this.target = target;

    target.ll_title = Utils.findRequiredView(view, R.id.ll_title, "field 'll_title'");
    target.mPicLayout = Utils.findRequiredViewAsType(view, R.id.msg_item_pic, "field 'mPicLayout'", RelativeLayout.class);
    target.mPicView = Utils.findRequiredViewAsType(view, R.id.msg_item_shotpic, "field 'mPicView'", ImageView.class);
    target.mInfoNum = Utils.findRequiredViewAsType(view, R.id.msg_item_info, "field 'mInfoNum'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(view, R.id.msg_item_title, "field 'mTitleView'", TextView.class);
    target.mTimeView = Utils.findRequiredViewAsType(view, R.id.msg_item_time, "field 'mTimeView'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(view, R.id.msg_item_content, "field 'mContentView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageAdapter.ViewHolder target = this.target;
    // A second unbind on the same instance throws instead of silently nulling fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_title = null;
    target.mPicLayout = null;
    target.mPicView = null;
    target.mInfoNum = null;
    target.mTitleView = null;
    target.mTimeView = null;
    target.mContentView = null;
  }
}
