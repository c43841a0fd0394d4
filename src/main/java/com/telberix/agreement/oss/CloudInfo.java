package com.telberix.agreement.oss;

/**
 * What the cloud-storage login tells about the user: the account the service knows him by.
 */
public class CloudInfo {
    public String account;

    public CloudInfo() {
    }

    public CloudInfo(String account) {
        this.account = account;
    }
}
