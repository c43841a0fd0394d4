/*
 * Links VarifyAccountActivity's fields to its layout views and routes view events to its handlers.
 * Text changes on the code field go to onTextChanged, the send and confirm buttons go to onClick,
 * and the clear icon goes to clearInput. Each view that gets a listener is kept in a field so
 * unbind can detach it. unbind also nulls the activity's fields, and it works only once.
 */
package com.prinono.conring.activity.userInfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class VarifyAccountActivity_ViewBinding implements Unbinder {
  private VarifyAccountActivity target;

  private View view7f0a0391;

  private View view7f0a0380;

  private View view7f0a02ab;

  private TextWatcher view7f0a02ab6TextWatcher;

  private View view7f0a01b3;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public VarifyAccountActivity_ViewBinding(VarifyAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VarifyAccountActivity_ViewBinding(final VarifyAccountActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw if the id is missing or the view is the wrong type; the
    // message text names the field being bound.
    target.tb_title = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.tvSendCodeTips = Utils.findRequiredViewAsType(source, R.id.send_code_tips, "field 'tvSendCodeTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.varify_code_input, "field 'etVarifyCode' and method 'onTextChanged'");
    target.etVarifyCode = Utils.castView(view, R.id.varify_code_input, "field 'etVarifyCode'", EditText.class);
    view7f0a02ab = view;
    // Only onTextChanged forwards to the activity; the other two callbacks do nothing.
    view7f0a02ab6TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a02ab6TextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    view7f0a0391 = view;
    // ButterKnife's debouncing listener ignores further clicks on debounced views until the next
    // frame, so a quick double tap sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_icon, "field 'ivClearIcon' and method 'clearInput'");
    target.ivClearIcon = Utils.castView(view, R.id.iv_clear_icon, "field 'ivClearIcon'", ImageView.class);
    view7f0a0380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInput();
      }
    });
    // The confirm button gets only a listener and no field, so onClick tells it apart from the
    // send button only by id.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view7f0a01b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VarifyAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind hit the exception above.
    this.target = null;

    target.tb_title = null;
    target.tvSendCodeTips = null;
    target.etVarifyCode = null;
    target.btnSendCode = null;
    target.ivClearIcon = null;

    ((TextView) view7f0a02ab).removeTextChangedListener(view7f0a02ab6TextWatcher);
    view7f0a02ab6TextWatcher = null;
    view7f0a02ab = null;
    // Removing the listeners stops the views from keeping references to the activity after
    // unbinding.
    view7f0a0391.setOnClickListener(null);
    view7f0a0391 = null;
    view7f0a0380.setOnClickListener(null);
    view7f0a0380 = null;
    view7f0a01b3.setOnClickListener(null);
    view7f0a01b3 = null;
  }
}
