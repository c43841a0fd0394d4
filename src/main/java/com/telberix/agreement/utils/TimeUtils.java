package com.telberix.agreement.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond times (epoch times or durations) as text.
 */
public class TimeUtils {
    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    public static String format2time(long ms) {
        return format("yyyy-MM-dd HH:mm:ss", ms);
    }

    /**
     * The day and start time, then the end time: "yyyy-MM-dd HH:mm:ss-HH:mm:ss".
     */
    public static String getCloudDownloadTime(long begin, long end) {
        return format("yyyy-MM-dd HH:mm:ss", begin) + "-" + format("HH:mm:ss", end);
    }

    /**
     * A duration as mm:ss (minutes keep counting past 59).
     */
    public static String getMM_SS(long ms) {
        long s = Math.max(0, ms / 1000);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String getSpecifiedDate(long ms) {
        return format("MM/dd", ms);
    }

    public static String getTestTime(long ms) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", ms);
    }

    public static String getHMSTime(long ms) {
        return format("HH:mm:ss", ms);
    }
}
