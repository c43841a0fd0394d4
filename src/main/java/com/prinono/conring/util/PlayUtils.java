/*
 * A single shared wrapper over JniPlay that starts and stops rendering of the remote view and
 * connects to a peer for live or recorded playback. The static currentPeer records which peer was
 * last rendered. stopRender stops rendering only when the given peer matches it or no peer was
 * recorded yet. getCameraParam builds a CameraParam from a Details object.
 */
package com.prinono.conring.util;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cylan.panorama.CameraParam;
import com.cylan.publicApi.JniPlay;
import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.telberix.agreement.msgpack.response.Details;
import com.telberix.agreement.utils.BindUtils;
import com.ys.module.log.LogUtils;

public class PlayUtils {
    private static final String TAG = "PlayUtils";
    private static PlayUtils instance;
    private static String currentPeer;
    private static String currentCID;

    private PlayUtils() {

    }

    public static PlayUtils getInstance() {
        if (instance == null) {
            instance = new PlayUtils();
        }
        return instance;
    }

    private int callId;

    public void startRender(String peer, View target) {
        // Any earlier render is stopped before the new one starts, so only one remote view renders
        // at a time.
        JniPlay.StopRendeRemoteView();
        currentPeer = peer;
        JniPlay.StartRendeRemoteView(0, target);
    }

    public void stopRender(String peer) {
        // Stops rendering when peer matches currentPeer or no peer was recorded yet. A stop
        // request for any other peer does nothing.
        if (TextUtils.equals(peer, currentPeer) || currentPeer == null) {
            JniPlay.StopRendeRemoteView();
        }

    }

    public void connectToPeer(String target, boolean playBack, int peerOs, int device) {
        Log.e(TAG, "connectToPeer peer:" + target + ",history:" + playBack + ",peerOS:" + peerOs);
        // Records the target, and then both branches make the same native call. Only target,
        // playBack, the result of DeviceParamUtil.isFastP2P(peerOs) and device come from the
        // caller, and the other arguments are fixed.
        currentCID = target;
        if (playBack) {
            // 回放
            JniPlay.ConnectToPeer(target, true, 0, playBack, 2, new int[0], false, DeviceParamUtil.isFastP2P(peerOs), device);
            LogUtils.i("play video by wan " + target);
        } else {
            // 直播
            JniPlay.ConnectToPeer(target, true, 0, playBack, 2, new int[0], false, DeviceParamUtil.isFastP2P(peerOs), device);
            LogUtils.i("play video by wan " + target);
        }


    }


    public void disconnect(String peer) {
        JniPlay.DisconnectFromPeer();
    }


    /**
     * @param details
     * @param pid     设备类型
     * @return
     */
    public CameraParam getCameraParam(Details details, int pid) {
        int nr;
        // When pid is 52, 25 is subtracted from nr. For example, nr 500 becomes 475. The last
        // CameraParam argument is always 180.
        if (pid == 52) {
            nr = details.nr - 25;
        } else {
            nr = details.nr;
        }
        return new CameraParam(details.nx, details.ny, nr,
                details.videoWidth, details.videoHeight, 180);

    }


    private BindUtils.DevicePortrait devicePortrait;

}
