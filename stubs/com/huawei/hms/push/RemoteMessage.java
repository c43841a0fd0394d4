/*
 * Stands in for com.huawei.hms.push.RemoteMessage of Huawei's push kit (HMS), which no registry
 * here serves: one data message, its payload a string.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
