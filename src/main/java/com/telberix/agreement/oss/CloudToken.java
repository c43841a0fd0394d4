package com.telberix.agreement.oss;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Token of the cloud-storage service, as the login replies carry it.
 */
public class CloudToken {
    public String token;
    @SerializedName("expire_time")
    public int expire;

    @Expose(serialize = false, deserialize = false)
    public long time;
    @Expose(serialize = false, deserialize = false)
    public String account;

    /**
     * Usable while the token is set, was taken for this account and is younger than 23600 s * 1000.
     */
    public boolean valid(String mAccount, long mTs) {
        return !TextUtils.isEmpty(token) && TextUtils.equals(account, mAccount) && mTs - time < 23600 * 1000L;
    }

    @Override
    public String toString() {
        return "CloudToken{" +
                "token='" + token + '\'' +
                ", expire=" + expire +
                ", account='" + account + '\'' +
                '}';
    }
}
