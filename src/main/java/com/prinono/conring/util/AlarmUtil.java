package com.prinono.conring.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telberix.agreement.entity.AlarmInfo;
import com.ys.module.log.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads the alarm periods of a device config's multi_warn, a JSON list of
 * {"startTime":"HH:mm","endTime":"HH:mm"}.
 */
public class AlarmUtil {

    /** Never null: an empty or unreadable multi_warn gives an empty list. */
    public static Collection<AlarmInfo.MultiAlarmInfo> MultiAlarmInfofromGson(String json) {
        List<AlarmInfo.MultiAlarmInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<AlarmInfo.MultiAlarmInfo>>() {
                }.getType());
            } catch (Exception e) {
                LogUtils.e("multi_warn not readable: " + json);
            }
        }
        return list == null ? new ArrayList<>() : list;
    }
}
