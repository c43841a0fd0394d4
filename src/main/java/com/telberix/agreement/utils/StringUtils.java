package com.telberix.agreement.utils;

import android.text.TextUtils;

import com.telberix.agreement.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and parsing that never throw on bad input.
 */
public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$|^\\+?\\d{6,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isLength6To12(String s) {
        return s != null && s.length() >= 6 && s.length() <= 12;
    }

    /**
     * 0 for null or anything that is not a whole number.
     */
    public static int toInt(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).intValue();
        return toInt(o.toString());
    }

    public static int toInt(String s) {
        return parseIntNoThrow(s);
    }

    public static int parseIntNoThrow(String s) {
        if (s == null) return 0;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The first argument that is not empty, or "" when all are.
     */
    public static String parseFirstValidString(String... values) {
        if (values != null) {
            for (String v : values) {
                if (!TextUtils.isEmpty(v)) return v;
            }
        }
        return "";
    }

    /**
     * The first len characters of cid, or the whole cid when it is shorter.
     */
    public static String parseCidPrefix(String cid, int len) {
        if (cid == null) return "";
        return cid.length() > len ? cid.substring(0, len) : cid;
    }

    /**
     * 1 when v1 is newer, 0 when equal, -1 when older or when either is empty. Parts are compared
     * as numbers, dot by dot.
     */
    public static int compareVersion(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) return -1;
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseIntNoThrow(a[i]) : 0;
            int y = i < b.length ? parseIntNoThrow(b[i]) : 0;
            if (x != y) return x > y ? 1 : -1;
        }
        return 0;
    }

    public static String getOrDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * v as a 0/1 string of exactly len characters: left-padded with zeros, or its last len bits.
     */
    public static String decimalToBinary(int v, int len) {
        String s = Integer.toBinaryString(v);
        if (s.length() > len) return s.substring(s.length() - len);
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < len; i++) sb.append('0');
        return sb.append(s).toString();
    }

    /**
     * weeks[0] is Sunday.
     */
    public static String getWeekOfDate(String[] weeks, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int i = c.get(Calendar.DAY_OF_WEEK) - 1;
        return weeks != null && i >= 0 && i < weeks.length ? weeks[i] : "";
    }

    /**
     * justNow within a minute, the time of day for today, the date and time otherwise.
     */
    public static String friendly_time(String justNow, String msTs) {
        long ms;
        try {
            ms = Long.parseLong(msTs);
        } catch (Exception e) {
            return "";
        }
        long now = System.currentTimeMillis();
        if (Math.abs(now - ms) < 60 * 1000L) return justNow;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        Calendar today = Calendar.getInstance();
        String pattern;
        if (c.get(Calendar.YEAR) != today.get(Calendar.YEAR)) pattern = "yyyy-MM-dd HH:mm";
        else if (c.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) pattern = "MM-dd HH:mm";
        else pattern = "HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Names of the detected object kinds (1 person, 2 cat, 3 dog, 4 vehicle), comma separated;
     * "" for none.
     */
    public static String getAIText(int[] objects) {
        if (objects == null || objects.length == 0) return "";
        String[] names = ContextUtils.getContext().getResources().getStringArray(R.array.ai_objects);
        StringBuilder sb = new StringBuilder();
        for (int o : objects) {
            if (o < 1 || o > names.length) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(names[o - 1]);
        }
        return sb.toString();
    }
}
