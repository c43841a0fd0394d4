package com.telberix.agreement.listener;

/**
 * Receives synced data together with a result code.
 */
public interface RobotSyncCallBack {
    void onSyncData(int code, byte[] data);
}
