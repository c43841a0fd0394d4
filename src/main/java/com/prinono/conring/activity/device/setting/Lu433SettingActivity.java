/*
 * Shows and toggles a device's rf433 enable setting through DP messages. init looks up the device
 * by the CIDINFO extra, registers this activity with DPManager and requests data point 1031. The
 * reply arrives in onDpCallback, is parsed from JSON into LuRF433Enter and applied to the switch
 * and the state row. Tapping the switch flips it locally and sends the new state as JSON on data
 * point 1030. onDestroy removes the callback so DPManager stops delivering to a closed screen.
 */
package com.prinono.conring.activity.device.setting;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dp.bean.LuRF433Enter;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.UnsupportedEncodingException;

public class Lu433SettingActivity extends BaseSessionActivity implements DPManager.DPCallback {
  int pirSensor = 0;

  @BindView(R.id.tb_title)
  TitleBar tb_title;
  @BindView(R.id.iv_rf433_enable)
  ImageView iv_rf433_enable;
  @BindView(R.id.ly_rf433_state)
  YscocoItemRelativiLayout ly_rf433_state;
  private MsgCidData dev;

  @Override
  protected int setLayoutId() {
    return R.layout.activity_433_setting;
  }

  @Override
  protected void init() {
    tb_title.setTitle(R.string.rf_433_title);
    String cid = getIntent().getStringExtra("CIDINFO");
    dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
    // An unknown cid gets a blank MsgCidData while the activity finishes, so later reads of
    // dev.cid do not hit a null dev.
    if (dev == null) {
      dev = new MsgCidData();
      finish();
    }
    // Stays hidden until a reply or a tap shows the feature enabled.
    ly_rf433_state.setVisibility(View.GONE);
    DPManager.get().addDpCallback(this);
    get20224DP(1031);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    DPManager.get().removeDpCallback(this);
  }

  public void get20224DP(int dpId) {
    DPManager.get().forwordDPByGet(dev.cid, new int[] {dpId});
  }

  public void set20224DP(int dpId, String value) {
    // The string is sent as raw bytes from getBytes, which uses the platform default charset, in
    // one DPMsg stamped with the current time.
    DP.DPMsg dpMsg = new DP.DPMsg(dpId, System.currentTimeMillis(), value.getBytes());
    byte action = MsgForwardDP.getAction(0, 1, 2);
    DPManager.get().forwordDP(dev.cid, action, dpMsg);
  }


  private void setStatus() {
    LuRF433Enter luRF433Enter = new LuRF433Enter();
    // Selected maps to 1 and unselected to 0. config is not set here.
    luRF433Enter.setRf433Enable(iv_rf433_enable.isSelected() ? 1 : 0);
    set20224DP(1030, new Gson().toJson(luRF433Enter));
  }

  private void set433Info(LuRF433Enter rf433Enter) {
    iv_rf433_enable.setSelected(rf433Enter.getRf433Enable() == 1);
    ly_rf433_state.setVisibility(rf433Enter.getRf433Enable() == 1 ? View.VISIBLE : View.GONE);
    // Any config value other than 1 shows the off text.
    ly_rf433_state.setRightText(rf433Enter.getConfig() == 1 ? R.string.rf_433_state_on : R.string.rf_433_state_off);
  }

  @OnClick(R.id.iv_rf433_enable)
  void click(View v) {
    if (v.getId() == R.id.iv_rf433_enable) {
      // The switch is flipped before setStatus reads isSelected, so the value sent is the new
      // state.
      iv_rf433_enable.setSelected(!iv_rf433_enable.isSelected());
      ly_rf433_state.setVisibility(iv_rf433_enable.isSelected() ? View.VISIBLE : View.GONE);
      setStatus();
    }

  }

  @Override
  public void onDpCallback(DP.MHeader header) {
    LogUtils.e("header.source::" + new String(header.source));
    LogUtils.e(header.toString());

    // Only headers with mId 20225 are unpacked. Headers with any other mId are only logged above.
    if (header.mId == 20225) {
      Log.e("msg.ge", "onDpCallback:" + header.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(header.source));
      MsgForwardDP msgForwardDP = MsgPackUtils.unpackNoThrow(header.source, MsgForwardDP.class);
      if (msgForwardDP.list != null) {
        for (DP.DPMsg msg : msgForwardDP.list) {
          try {
            if (msg.id == 1031L) {
              String data = new String(msg.value, "UTF-8");
              // Text before the first brace is dropped so Gson sees only the JSON object. For a
              // value "ab{...}", index is 2 and parsing starts at the brace.
              int index = data.indexOf("{");
              if (index < 0) {
                continue;
              }
              String json = data.substring(index);
              LogUtils.e("msg.get::data:" + json);
              LuRF433Enter rf433Enter = new Gson().fromJson(json, LuRF433Enter.class);
              set433Info(rf433Enter);
            }
            // A 1031 value with no brace skips this log line, because continue jumps past it.
            LogUtils.e("msg.get::msg.id:" + msg.id + ":msg.version:" + msg.version + ":" + new String(msg.value, "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      }
    }

  }

}
