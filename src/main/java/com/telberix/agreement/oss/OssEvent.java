package com.telberix.agreement.oss;

/**
 * A promotion of the cloud-storage service, built from OssActivityInfo.
 */
public class OssEvent {
    public String content;
    public String confirmText;
    public String imageUrl;
    public String eventUrl;
    public String acitvity_id;
}
