package com.telberix.agreement.oss;

/**
 * Service state of one device: 0 not activated (a free period may be activated), 2 open, any
 * other value not purchased. expire_time is in seconds.
 */
public class CloudStatus {
    public int service_status;
    public long expire_time;

    public CloudStatus() {
    }

    public CloudStatus(int service_status) {
        this.service_status = service_status;
    }

    @Override
    public String toString() {
        return "CloudStatus{service_status=" + service_status + ", expire_time=" + expire_time + '}';
    }
}
