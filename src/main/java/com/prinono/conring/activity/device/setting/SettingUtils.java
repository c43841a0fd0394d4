/*
 * Holds device-setting string arrays loaded from resources, plus integer codes for the setting
 * screens. init must run before the arrays are read, because they stay null until then. Three of
 * the arrays are filled only on the first call and then kept. nightInfrared is rebuilt on every
 * call, since its entries depend on the device passed in. temperatureArray is not filled by init.
 */
package com.prinono.conring.activity.device.setting;

import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.DeviceSettingActivity;

public class SettingUtils {
  public static String[] nightInfrared;
  public static String[] directions;
  public static String[] speeding;
  public static int DEFAULT_TIMEZONE = -1;
  public static String[] temperatureArray;
  public static String[] recordTypeList;
  public static final int SET_WIFI = 1;
  public static final int SET_DIRECTION = 2;
  public static final int SET_TIMEZONE = 3;
  public static final int SET_VIDEO_MODEL = 4;
  public static final int FROM_WIFI_SETTING = 7;
  public static final int SET_INFRAFER = 8;
  public static final int SET_SHAKING_SPEED = 9;
  public static final int SET_PIR_SENSOR = 16;
  public static final int requestAliasCode = 1001;

  public static void init(DeviceSettingActivity activity, MsgCidData cidData) {
    // Static and loaded once, so strings stay in the language active at first load even if the
    // locale changes later.
    if (directions == null) {
      directions = activity.getResources().getStringArray(R.array.video_direction);
    }
    if (speeding == null) {
      speeding = activity.getResources().getStringArray(R.array.shaking_speed);
    }
    if (recordTypeList == null) {
      // Fixed order of three modes; an index into this array selects the mode at that position.
      recordTypeList = new String[] { activity.getString(R.string.RECORD_MODE),
          activity.getString(R.string.RECORD_MODE_1), activity.getString(R.string.RECORD_MODE_2) };
    }
    // With white-light support there are four entries, otherwise three without Night_vision_2, so
    // an index changes meaning: index 1 is Night_vision_2 on one device and Night_vision_3 on
    // another.
    if (DeviceParamUtil.supportWhiteLight(cidData.os, cidData.share_account)){
      nightInfrared = new String[] {
              activity.getString(R.string.Night_vision),
              activity.getString(R.string.Night_vision_2),
              activity.getString(R.string.Night_vision_3),
              activity.getString(R.string.Night_vision_4) };
    } else {
      nightInfrared = new String[] {
              activity.getString(R.string.Night_vision),
              activity.getString(R.string.Night_vision_3),
              activity.getString(R.string.Night_vision_4) };
    }
  }
}
