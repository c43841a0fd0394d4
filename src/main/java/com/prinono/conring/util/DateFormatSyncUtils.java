package com.prinono.conring.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SimpleDateFormat is not thread-safe; this keeps one formatter per pattern and formats under a
 * lock, so it can be called from any thread.
 */
public class DateFormatSyncUtils {

    private static final Map<String, SimpleDateFormat> FORMATS = new HashMap<>();

    public static synchronized String format(Date date, String pattern) {
        SimpleDateFormat format = FORMATS.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.UK);
            FORMATS.put(pattern, format);
        }
        return format.format(date);
    }
}
