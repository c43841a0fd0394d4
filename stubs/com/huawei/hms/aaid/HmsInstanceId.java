/*
 * Stands in for com.huawei.hms.aaid.HmsInstanceId of Huawei's push kit (HMS), which no registry
 * here serves: hands out this install's push token, made once and kept in the stand-in's own
 * preferences file.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public synchronized String getToken() {
        SharedPreferences sp = context.getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = "hms" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        return token;
    }
}
