/*
 * Draws each TimeZoneBean row with its trimmed name, its zone text as hint and a check mark. The
 * mark shows only when the bean's id equals selectedTimezoneId. The activity sets that id on load
 * and on each tap. Each bind compares ids and also resets isChecked on non-matching beans, so
 * drawing changes the data.
 */
package com.prinono.conring.activity.device.setting.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.prinono.conring.R;
import com.prinono.conring.entity.TimeZoneBean;
import com.ys.module.adapter.base.BaseRecylerAdapter;
import com.ys.module.item.YscocoItemTwoRelativiLayout;

public class TimeZoneAdapter extends BaseRecylerAdapter<TimeZoneBean, TimeZoneAdapter.ViewHolder> {

  /**
   * Null until set; TextUtils.equals treats two nulls as equal, so a row whose id is null would
   * show as selected then.
   */
  private String selectedTimezoneId;

  private int timezoneOffset;

  public void setTimezoneId(String timezoneId) {
    selectedTimezoneId = timezoneId;
    notifyDataSetChanged();
  }

  /**
   * Only stores the value; unlike setTimezoneId it does not redraw.
   */
  public void setTimezoneOffset(int offset) {
    timezoneOffset = offset;
  }

  public TimeZoneAdapter(Activity activity) {
    super(activity);
  }

  @Override public ViewHolder initViewHolder(View inflate) {
    return new ViewHolder(inflate);
  }

  @Override public void setShowHolder(ViewHolder holder, TimeZoneBean bean, int position) {
    // Trim removes surrounding whitespace from the name before display.
    holder.item_rl.setLeftText(bean.getTimezonename().trim());
    holder.item_rl.setHint(bean.getTimezone());

    if (TextUtils.equals(bean.getTimezoneid(), selectedTimezoneId)) {
      holder.iv_select.setVisibility(View.VISIBLE);
    } else {
      // Only non-matching rows are reset; a matching row keeps whatever isChecked value it already
      // had.
      bean.setIsChecked(false);
      holder.iv_select.setVisibility(View.GONE);
    }
  }

  @Override public int layout() {
    return R.layout.item_timezone;
  }

  /**
   * Fields are package-private so the generated binding class can assign them.
   */
  class ViewHolder extends BaseRecylerAdapter.BaseViewHolder {

    @BindView(R.id.iv_select) ImageView iv_select;
    @BindView(R.id.item_rl) YscocoItemTwoRelativiLayout item_rl;

    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
