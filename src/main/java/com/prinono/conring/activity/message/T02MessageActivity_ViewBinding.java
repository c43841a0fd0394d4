/*
 * Finds each required view of a T02MessageActivity by id, stores it in the activity's fields, and
 * wires two click handlers that forward to selectAllClick and delMsg; unbind undoes all of this.
 * The one-argument constructor searches from the window's decor view, so the activity's layout
 * must already be set. Any id that is missing throws, and the quoted field descriptions go into
 * that error message. Each instance can be unbound once.
 */
package com.prinono.conring.activity.message;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinono.conring.R;
import com.ys.module.titlebar.TitleBar;

public class T02MessageActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private T02MessageActivity target;

  /**
   * Kept so unbind can remove the click listener; the activity field alone would not be enough
   * once it is nulled.
   */
  private View delAllMsgListenerView;

  private View delMsgListenerView;

  public T02MessageActivity_ViewBinding(T02MessageActivity target) {
    // The decor view covers the whole window, so every id in the content layout is reachable from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public T02MessageActivity_ViewBinding(final T02MessageActivity target, View view) {
    this.target = target;

    target.tb_title = Utils.findRequiredViewAsType(view, R.id.tb_title, "field 'tb_title'", TitleBar.class);
    target.allBtn = Utils.findRequiredViewAsType(view, R.id.all_rb, "field 'allBtn'", RadioButton.class);
    target.tabRg = Utils.findRequiredViewAsType(view, R.id.tab_rg, "field 'tabRg'", RadioGroup.class);
    target.container = Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", FrameLayout.class);
    target.faceBtn = Utils.findRequiredViewAsType(view, R.id.face_rb, "field 'faceBtn'", RadioButton.class);
    target.outlineBtn = Utils.findRequiredViewAsType(view, R.id.outline_rb, "field 'outlineBtn'", RadioButton.class);
    target.carBtn = Utils.findRequiredViewAsType(view, R.id.car_rb, "field 'carBtn'", RadioButton.class);
    target.cryBtn = Utils.findRequiredViewAsType(view, R.id.cry_rb, "field 'cryBtn'", RadioButton.class);
    target.moveBtn = Utils.findRequiredViewAsType(view, R.id.move_rb, "field 'moveBtn'", RadioButton.class);
    target.animalBtn = Utils.findRequiredViewAsType(view, R.id.animal_rb, "field 'animalBtn'", RadioButton.class);
    target.cellphoneBtn = Utils.findRequiredViewAsType(view, R.id.cellphone_rb, "field 'cellphoneBtn'", RadioButton.class);
    target.helmetBtn = Utils.findRequiredViewAsType(view, R.id.helmet_rb, "field 'helmetBtn'", RadioButton.class);
    target.decibelBtn = Utils.findRequiredViewAsType(view, R.id.decibel_rb, "field 'decibelBtn'", RadioButton.class);
    target.deleteLayout = Utils.findRequiredViewAsType(view, R.id.delete_layout, "field 'deleteLayout'", LinearLayout.class);
    // The view is looked up once and used for both the field and the listener. The description
    // names both the field and the method, so a missing id reports both.
    View delAllMsgView = Utils.findRequiredView(view, R.id.del_all_msg, "field 'mDelAllView' and method 'selectAllClick'");
    target.mDelAllView = Utils.castView(delAllMsgView, R.id.del_all_msg, "field 'mDelAllView'", Button.class);
    delAllMsgListenerView = delAllMsgView;
    // The debouncing listener ignores a click that arrives too soon after the previous one, so
    // selectAllClick is not run twice by a double tap.
    delAllMsgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectAllClick(clicked);
      }
    });
    View delMsgView = Utils.findRequiredView(view, R.id.delete, "field 'mDelMsg' and method 'delMsg'");
    target.mDelMsg = Utils.castView(delMsgView, R.id.delete, "field 'mDelMsg'", Button.class);
    delMsgListenerView = delMsgView;
    delMsgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.delMsg(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T02MessageActivity target = this.target;
    // Unbinding twice is treated as a programming error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the fields are nulled, so the instance counts as unbound even if
    // a later step fails.
    this.target = null;

    target.tb_title = null;
    target.allBtn = null;
    target.tabRg = null;
    target.container = null;
    target.faceBtn = null;
    target.outlineBtn = null;
    target.carBtn = null;
    target.cryBtn = null;
    target.moveBtn = null;
    target.animalBtn = null;
    target.cellphoneBtn = null;
    target.helmetBtn = null;
    target.decibelBtn = null;
    target.deleteLayout = null;
    target.mDelAllView = null;
    target.mDelMsg = null;

    // The anonymous listeners capture the activity, so detaching them stops the views from keeping
    // it reachable after unbind.
    delAllMsgListenerView.setOnClickListener(null);
    delAllMsgListenerView = null;
    delMsgListenerView.setOnClickListener(null);
    delMsgListenerView = null;
  }
}
