/*
 * Completion callback taking a header and raw bytes; it may throw IOException.
 */
package com.telberix.agreement.listener;

import com.telberix.agreement.msgpack.dp.DP;

import java.io.IOException;

public interface RobotCallback {
    //完成回调
    public void onCompleted(DP.MHeader mHeader, byte[] data) throws IOException;
}
