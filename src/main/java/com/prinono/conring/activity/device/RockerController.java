/*
 * Turns joystick and zoom input into single DP writes for one camera cid; a controller can be
 * given a feedback callback, and after release() every send is dropped.
 */
package com.prinono.conring.activity.device;

import com.telberix.agreement.manage.DPManager;
import com.telberix.agreement.msgpack.dp.DP;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import com.ys.module.log.LogUtils;

/**
 * Sends the rocker's pan/tilt and the zoom buttons to the camera as DP 537
 * (DPCameraShakingMachine{direction, angle}). Directions: 1 right, 2 up, 3 left, 4 down (the rocker's
 * edges), 0 stop, 5 zoom in, 6 zoom out; 9 is the reset PlayerVideoActivity sends.
 */
public class RockerController {

    public interface RockerCommandFeedbackCallback {
        void onSendRockerDirectionFinished(boolean isSuccess);
    }

    public static final int DIRECTION_STOP = 0;
    public static final int DIRECTION_ZOOM_IN = 5;
    public static final int DIRECTION_ZOOM_OUT = 6;

    private final String cid;
    private final int os;
    private RockerCommandFeedbackCallback callback;
    private boolean released;

    public RockerController(String cid, int os) {
        this.cid = cid;
        this.os = os;
    }

    public void setCommandFeedbackCallback(RockerCommandFeedbackCallback callback) {
        this.callback = callback;
    }

    /**
     * edgeSlide is sent unchanged as the direction code and angle is rounded to the nearest int,
     * so 44.6 becomes 45; only this method reports to the callback, and after release() the
     * callback is null so nothing is reported.
     */
    public void sendRockerDirection(float angle, int edgeSlide) {
        boolean ok = send(edgeSlide, Math.round(angle));
        if (callback != null) callback.onSendRockerDirectionFinished(ok);
    }

    public void sendRockerEnd() {
        // Stop carries angle 0 and its result is discarded.
        send(DIRECTION_STOP, 0);
    }

    public void sendZoom(boolean in) {
        send(in ? DIRECTION_ZOOM_IN : DIRECTION_ZOOM_OUT, 0);
    }

    public void release() {
        released = true;
        callback = null;
    }

    /**
     * Runs on the caller's thread and counts any nonzero return from setSingleDP as success; once
     * released it builds nothing and returns false.
     */
    private boolean send(int direction, int angle) {
        if (released) return false;
        DP.DPCameraShakingMachine ctrl = new DP.DPCameraShakingMachine();
        ctrl.direction = direction;
        ctrl.angle = angle;
        LogUtils.d("rocker " + cid + " os " + os + " direction " + direction + " angle " + angle);
        return DPManager.get().setSingleDP(cid, 537L, MsgPackUtils.packNoThrow(ctrl)) != 0;
    }
}
