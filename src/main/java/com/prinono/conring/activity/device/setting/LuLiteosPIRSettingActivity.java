/*
 * Shows and edits a device's PIR enable flag and sensitivity through DP messages. init finds the
 * device from the CIDINFO extra, fills the two-entry label list, registers with DPManager and
 * requests data point 1029. The reply is parsed into LuLiteosPIREnter and sets the switch and the
 * shown label. Toggling the switch, or picking a level in SingleSelectActivity, sends both values
 * together as JSON on data point 1028. pirSensor is the zero-based level these paths share, while
 * the device side uses one-based values.
 */
package com.prinono.conring.activity.device.setting;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.telberix.agreement.contants.ClientConstants;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.base.MsgForwardDP;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.prinono.conring.R;
import com.prinono.conring.activity.SingleSelectActivity;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.dp.bean.LuLiteosPIREnter;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;

import java.io.UnsupportedEncodingException;

public class LuLiteosPIRSettingActivity extends BaseSessionActivity implements DPManager.DPCallback {

  Context ctx;
  /**
   * Static, and refilled with localized labels on each init. Index 0 is the low label and index 1
   * the high one.
   */
  public static String[] pirSensorList;
  /**
   * Zero-based index into pirSensorList.
   */
  int pirSensor = 0;
  @BindView(R.id.tb_title)
  TitleBar tb_title;
  @BindView(R.id.iv_pir_enable)
  ImageView iv_pir_enable;
  @BindView(R.id.ly_pir_sensor)
  YscocoItemRelativiLayout ly_pir_sensor;
  private MsgCidData dev;

  @Override
  protected int setLayoutId() {
    return R.layout.activity_liteos_pir_setting;
  }

  @Override
  protected void init() {
    ctx = this;
    tb_title.setTitle(R.string.liteos_pir_title);
    String cid = getIntent().getStringExtra("CIDINFO");
    dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
    // An unknown cid gets a blank MsgCidData while the activity finishes, so later reads of
    // dev.cid do not hit a null dev.
    if (dev == null) {
      dev = new MsgCidData();
      finish();
    }
    pirSensorList = new String[] {
        getString(R.string.SENSITIVI_LOW),
        getString(R.string.SENSITIVI_HIGHT)
    };
    DPManager.get().addDpCallback(this);
    get20224DP(1029);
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
    DP.DPMsg dpMsg = new DP.DPMsg(dpId, System.currentTimeMillis(), value.getBytes());
    byte action = MsgForwardDP.getAction(0, 1, 2);
    DPManager.get().forwordDP(dev.cid, action, dpMsg);
  }


  private void setStatus() {
    LuLiteosPIREnter pirEnter = new LuLiteosPIREnter();
    pirEnter.setPirEnable(iv_pir_enable.isSelected() ? 1 : 0);
    // Converts to the one-based device value: index 0 (low) is sent as 1, and index 1 (high) as 2.
    pirEnter.setSensor(pirSensor + 1);
    set20224DP(1028, new Gson().toJson(pirEnter));
  }

  private void setPirInfo(LuLiteosPIREnter pirEnter) {
    iv_pir_enable.setSelected(pirEnter.getPirEnable() == 1);
    // A device value of 2 becomes index 1. Values outside 1..2, such as 0 or 3, fall back to index
    // 0 so the label lookup stays in range.
    pirSensor = pirEnter.getSensor() - 1;
    if (pirSensor < 0 || pirSensor >= pirSensorList.length) {
      pirSensor = 0;
    }
    ly_pir_sensor.setRightText(pirSensorList[pirSensor]);
  }

  @OnClick({R.id.iv_pir_enable, R.id.ly_pir_sensor})
  void click(View v) {
    switch (v.getId()) {
      case R.id.iv_pir_enable:
        // The switch is flipped before setStatus reads it, and the current sensitivity is sent
        // along with the new state.
        iv_pir_enable.setSelected(!iv_pir_enable.isSelected());
        setStatus();
        break;
      case R.id.ly_pir_sensor:
        // Passes the current index so the picker can preselect it. The choice comes back in
        // onActivityResult under SET_PIR_SENSOR.
        startActivityForResult(new Intent(ctx, SingleSelectActivity.class).putExtra(ClientConstants.SELECT_INDEX, pirSensor).putExtra("type", "pir_sensitivity"), SettingUtils.SET_PIR_SENSOR);
        break;
    }

  }

  private void changeSensor(int index) {
    // Re-picking the current level sends nothing to the device.
    if (index == pirSensor) {
      return;
    }
    pirSensor = index;
    ly_pir_sensor.setRightText(pirSensorList[index]);
    setStatus();
  }

  @Override
  public void onDpCallback(DP.MHeader header) {
    LogUtils.e("header.source::" + new String(header.source));
    LogUtils.e(header.toString());

    if (header.mId == 20225) {
      Log.e("msg.ge", "onDpCallback:" + header.toString() + ",str:" + MsgPackUtils.unpackToStrNoThrow(header.source));
      MsgForwardDP msgForwardDP = MsgPackUtils.unpackNoThrow(header.source, MsgForwardDP.class);
      if (msgForwardDP.list != null) {
        for (DP.DPMsg msg : msgForwardDP.list) {
          try {
            if (msg.id == 1029L) {
              String data = new String(msg.value, "UTF-8");
              int index = data.indexOf("{");
              // Values without a brace are not parsed, but the log line below still runs for them.
              if (index >= 0) {
                String json = data.substring(index);
                LogUtils.e("msg.get::data:" + json);
                LuLiteosPIREnter pirEnter = new Gson().fromJson(json, LuLiteosPIREnter.class);
                setPirInfo(pirEnter);
              }
            }
            LogUtils.e("msg.get::msg.id:" + msg.id + ":msg.version:" + msg.version + ":" + new String(msg.value, "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      }
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK && requestCode != 7) {
      return;
    }
    switch (requestCode) {
      case SettingUtils.SET_PIR_SENSOR:
        // If the extra is missing, the current index is used, which changeSensor treats as no
        // change.
        changeSensor(data.getIntExtra(ClientConstants.SELECT_INDEX, pirSensor));
        break;
    }
  }
}
