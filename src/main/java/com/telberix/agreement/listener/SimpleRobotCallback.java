/*
 * No-op RobotCallback adapter carrying a timeout in milliseconds, 10000 by default, plus an empty
 * onTimeOut hook.
 */
package com.telberix.agreement.listener;

import com.telberix.agreement.msgpack.dp.DP;

import java.io.IOException;

public class SimpleRobotCallback implements RobotCallback {

    public long timeOut = 10 * 1000;

    public SimpleRobotCallback() {
    }

    public SimpleRobotCallback(int time) {
        // time is in seconds, so 5 becomes 5000.
        timeOut = time * 1000;
    }

    @Override
    public void onCompleted(DP.MHeader mHeader, byte[] data) throws IOException {

    }

    public void onTimeOut() {

    }
}
