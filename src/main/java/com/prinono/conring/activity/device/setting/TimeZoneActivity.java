/*
 * Lets the user pick a time zone for a device from a sorted list with the current one checked, and
 * returns the choice when leaving. init builds the list first, then reads the device's cached
 * config to mark its zone. It then takes the starting position and bean from the intent. Taps
 * update pos, timeZoneBean and the adapter's selected id. onBackPressed always returns RESULT_OK
 * with pos and timeZoneBean, even when nothing was changed.
 */
package com.prinono.conring.activity.device.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.msgpack.bean.MsgDeviceConfig;
import com.telberix.agreement.utils.CacheUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.setting.adapter.TimeZoneAdapter;
import com.prinono.conring.entity.TimeZoneBean;
import com.prinono.conring.util.TimeZoneUtils;
import com.ys.module.adapter.base.BaseRecylerAdapter;
import com.ys.module.decoration.SpaceItemDecoration;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Collections;

public class TimeZoneActivity extends BaseSessionActivity
    implements AdapterView.OnItemClickListener {

  @BindView(R.id.tb_title) TitleBar tb_title;
  @BindView(R.id.timezone_lsit) RecyclerView timezone_lsit;

  private TimeZoneAdapter mAdapter;
  /**
   * Index into the sorted list, or -1 when none is known; returned as the "timezone" extra.
   */
  private int pos = -1;
  /**
   * Starts as the intent's bean; replaced by the list item at a valid pos or by a tap.
   */
  TimeZoneBean timeZoneBean;

  @Override protected void init() {
    tb_title.setTitle(R.string.TIMEZONE_CHOOSE);
    tb_title.setCallback(new TitleBar.LeftCallback() {
      @Override public void leftClick(View view) {
        onBackPressed();
      }
    });
    // Must come first, because mAdapter is created there and used below.
    initRecycle();
    String cid = getIntent().getStringExtra("CIDINFO");

    // The cache may hold no config for this device, hence the null check before use.
    MsgDeviceConfig videoConfig = (MsgDeviceConfig)
        CacheUtil.readObject(CacheUtil.getMSG_VIDEO_CONFIG_KEY(JFGDevices.getInstance().getDeviceInfoByCid(cid).cid));
    pos = getIntent().getIntExtra("TIMEZONE_SET_POS", -1);
    LogUtils.i("postion: " + pos);
    timeZoneBean = (TimeZoneBean) getIntent().getSerializableExtra("TimeZoneBean");
    if (videoConfig != null) {
      // The offset is only stored, while setting the id redraws rows so the device's zone gets the
      // check mark.
      mAdapter.setTimezoneOffset(videoConfig.timezone);
      mAdapter.setTimezoneId(videoConfig.timezonestr);
    }
    // A valid position overrides the bean from the intent: with 40 zones, pos 5 picks the sixth
    // sorted entry, while pos 40 keeps the intent's bean.
    if (pos != -1 && mAdapter.getItemCount() > pos) {
      timeZoneBean = (TimeZoneBean) mAdapter.getList().get(pos);
    }
  }

  private void initRecycle() {
    ArrayList timeZoneBeans = TimeZoneUtils.getTimeZoneBeans(this);
    // Sorted by TimeZoneBean's own ordering; all positions passed in or returned refer to this
    // order.
    Collections.sort(timeZoneBeans);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    timezone_lsit.setLayoutManager(layoutManager);
    SpaceItemDecoration space = new SpaceItemDecoration(this, R.drawable.divider_shape);
    timezone_lsit.addItemDecoration(space);
    mAdapter = new TimeZoneAdapter(this);
    timezone_lsit.setAdapter(mAdapter);
    mAdapter.setList(timeZoneBeans);
    mAdapter.setOnItemClickListener(new BaseRecylerAdapter.OnItemClickListener() {
      @Override public void onItemClick(View view, Object data, int position) {
        // isChecked is only ever set to true here; the adapter clears it on rows whose id does not
        // match.
        timeZoneBean = (TimeZoneBean) data;
        if (!timeZoneBean.getIsChecked()) {
          timeZoneBean.setIsChecked(!timeZoneBean.getIsChecked());
        }
        pos = position;
        // setTimezoneId already redraws, so the next call repeats the refresh.
        mAdapter.setTimezoneId(timeZoneBean.getTimezoneid());
        mAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Required by the implemented interface; list taps are handled by the adapter's own listener
   * instead.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }

  @Override public void onBackPressed() {
    Intent intent = getIntent();
    // Reuses the launching intent, so the result also carries the caller's extras such as CIDINFO.
    intent.putExtra("timezone", pos);
    intent.putExtra("TimeZoneBean", timeZoneBean);
    setResult(RESULT_OK, intent);
    super.onBackPressed();
  }

  @Override protected int setLayoutId() {
    return R.layout.activity_timezone;
  }
}
