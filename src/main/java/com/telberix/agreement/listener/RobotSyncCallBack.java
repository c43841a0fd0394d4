package com.telberix.agreement.listener;

/**
 * Receives synced data together with its message id.
 */
public interface RobotSyncCallBack {
    void onSyncData(int msgId, byte[] data);
}
