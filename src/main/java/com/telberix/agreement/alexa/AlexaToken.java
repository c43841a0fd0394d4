/*
 * Gson-mapped token whose expire_time key fills expire; time and account carry @Expose marks set
 * false for both directions, and valid judges the token by presence and age.
 */
package com.telberix.agreement.alexa;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlexaToken {
    public String token;
    @SerializedName("expire_time")
    public int expire;

    @Expose(serialize = false, deserialize = false)
    public long time;
    @Expose(serialize = false, deserialize = false)
    public String account;

    /**
     * Ignores mAccount and expire: true only when token is non-empty and mTs minus time is below
     * 23600 * 3600 = 84,960,000.
     */
    public boolean valid(String mAccount, long mTs){
        return !TextUtils.isEmpty(token) && mTs - time < 23600 * 3600;
    }

    @Override
    public String toString() {
        return "CloudToken{" +
                "token='" + token + '\'' +
                ", expire=" + expire +
                '}';
    }
}
