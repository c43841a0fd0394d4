/*
 * Looks up time zone entries parsed once from the R.xml.timezones resource and cached in a static
 * list that every method reads. Each lookup fills the cache first if needed, then scans it in
 * order, matching either the time zone id or the timezone field. It returns the entry or its
 * display name, with null or the given id as the fallback.
 */
package com.prinono.conring.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.prinono.conring.R;
import com.prinono.conring.entity.TimeZoneBean;

import java.util.ArrayList;

public class TimeZoneUtils {
    private static ArrayList<TimeZoneBean> list;

    /**
     * The first call parses the XML; later calls return that same list object, so a caller that
     * changes it changes the cache.
     */
    public static ArrayList<TimeZoneBean> getTimeZoneBeans(Context context) {
        if (list == null) {
            list = (ArrayList<TimeZoneBean>) TimeZoneBean.parseXml(context.getResources().getXml(R.xml.timezones));
        }
        return list;
    }

    public static TimeZoneBean getLocalTimeZoneByid(Context context, String id) {
        if (list == null) {
            getTimeZoneBeans(context);
        }
        // An empty id or an empty cache returns null without scanning, as does an id that matches
        // no entry.
        if (TextUtils.isEmpty(id) || list.size() == 0) {
            return null;
        }
        for (TimeZoneBean timeZoneBean : list) {
            if (timeZoneBean.getTimezoneid().equals(id)) return timeZoneBean;
        }
        return null;
    }

    public static String getLocalTimeZoneName(Context context, String id) {
        TimeZoneBean timeZoneBean = getLocalTimeZoneByid(context, id);
        if (timeZoneBean != null) return timeZoneBean.getTimezonename();
        return id;
    }

    public static String getLocalTimeZoneNameByZone(Context context, String id) {
        if (list == null) {
            getTimeZoneBeans(context);
        }
        if (TextUtils.isEmpty(id) || list.size() == 0) {
            return id;
        }
        TimeZoneBean timeZoneBean = null;
        for (TimeZoneBean bean : list) {
            Log.e("AAAAA", "getLocalTimeZoneNameByZone: " + bean.getTimezonename() + "," + bean.getTimezone() + "," + bean.getTimezoneid());
        }
        // Stops at the first entry whose timezone field equals id, so with duplicates the earliest
        // one in list order wins.
        for (TimeZoneBean bean : list) {
            if (bean.getTimezone().equals(id)) {
                timeZoneBean = bean;
                break;
            }
        }
        if (timeZoneBean != null) {
            Log.e("AAAAA", "getLocalTimeZoneNameByZone: " + id + "," + timeZoneBean.getTimezone() + "," + timeZoneBean.getTimezonename());
            return timeZoneBean.getTimezonename();
        }
        return id;
    }
}
