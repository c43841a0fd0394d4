/*
 * Reads and writes int settings in one private SharedPreferences file named by NAME. Each call
 * opens the file again through the given Context, and putInt saves asynchronously with apply.
 */
package com.telberix.agreement.msgpack.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small int settings kept in their own preference file.
 */
public class PreferencesUtils {

    private static final String NAME = "preferences_utils";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
