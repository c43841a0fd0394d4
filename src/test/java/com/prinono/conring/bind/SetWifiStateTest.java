package com.prinono.conring.bind;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telberix.agreement.msgpack.bean.MsgClientPost;
import com.telberix.agreement.utils.PreferenceUtil;
import com.prinono.conring.activity.device.addDevice.bean.DevType;
import com.prinono.conring.engine.ClientUDP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.camera.CameraStandIn;
import standin.cloud.CloudServer;

/**
 * Hands the home Wi-Fi and the server to a camera in set-up mode through its hotspot: the camera
 * answers the pings, takes both, reports online to the cloud, and the state reports completion
 * once (the resend loop ending after the camera's reply no longer completes it a second time).
 */
@RunWith(RobolectricTestRunner.class)
public class SetWifiStateTest {
    /**
     * The camera id used for the UDP header, the Wi-Fi payload and the cloud's device table alike.
     */
    private static final String CID = "200000123456";
    private CloudServer cloud;
    private CameraStandIn camera;

    /**
     * Makes WifiManager report a connection to the given SSID: a WifiInfo whose supplicant state
     * is COMPLETED, with Wi-Fi turned on.
     */
    static void joinWifi(String ssid) {
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // setSupplicantState is not public on WifiInfo, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(info, "setSupplicantState",
                ReflectionHelpers.ClassParameter.from(SupplicantState.class, SupplicantState.COMPLETED));
        wm.setWifiEnabled(true);
        shadowOf(wm).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        // ClientUDP is reached through getInstance and outlives the test, so its socket is closed
        // here. Camera and cloud are null in the ping test and are skipped then.
        ClientUDP.getInstance().closeSocket();
        if (camera != null) camera.stop();
        if (cloud != null) cloud.stop();
    }

    @Test
    public void wifiAndServerReachTheCameraAndCompletionIsReportedOnce() throws Exception {
        cloud = CloudServer.start();
        // The app's server address points at the local cloud; the test later checks that the
        // camera received this same port.
        PreferenceUtil.setIP(app(), "127.0.0.1");
        PreferenceUtil.setPort(app(), cloud.port());
        app().getSharedPreferences(ClientUDP.PREFS, 0).edit().putString(ClientUDP.KEY_BROADCAST_ADDR, "127.0.0.1").commit();
        // The camera listens on loopback at the port ClientUDP sends to, so the broadcast set just
        // above reaches it.
        camera = new CameraStandIn(CID).start("127.0.0.1", ClientUDP.PORT);
        // The phone is put on the network named like the camera's set-up hotspot before the
        // hand-over starts.
        joinWifi("HSL-123456");

        // Collects both success objects and failure codes, so the final size of 1 proves that
        // exactly one report of either kind came.
        List<Object> done = new ArrayList<>();
        BinderContext context = new BinderContext(app());
        context.setActionListener(new IContext.ActionListener() {
            @Override
            public void onDoAction(IBindState state, Object object) {
                // As BinderHandler does: the finished state leaves the stack.
                context.removeState(state);
                done.add(object);
            }

            @Override
            public void onActionFailed(IBindState state, int failCode) {
                done.add(failCode);
            }

            @Override
            public void onActionStart(IBindState state) {
                // Registers the starting state as a UDP listener; without this it would never see
                // the camera's replies.
                ClientUDP.getInstance().addIUdpListener(state);
            }
        });
        SetWifiState setWifi = new SetWifiState();
        context.addState(setWifi);
        context.putCache("key_os", 15);
        MsgClientPost.ArrayObject wifi = new MsgClientPost.ArrayObject();
        wifi.cid = CID;
        wifi.ssid = "HomeNet";
        wifi.pwd = "secret";
        wifi.security = 1;
        // The state receives the cid, the home SSID and password and the security value, which the
        // camera must store and pass to the cloud.
        context.getCurrentState().startAction(wifi);

        waitUntil("camera online", camera::isOnline);
        // Completion must come after the camera is online; the wait ends at the first report.
        waitUntil("set-up reported", () -> !done.isEmpty());
        // The camera has left set-up mode, so the phone falls back to the home Wi-Fi.
        joinWifi("HomeNet");
        // The main looper is run, then background threads get real time, then the looper runs
        // again. This gives the resend loop and a late camera reply the chance to post a second
        // report before the count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, done.size());
        assertTrue(done.get(0) instanceof MsgClientPost.ArrayObject);
        assertEquals("HomeNet", camera.ssid);
        // The camera stores the server port as text, so the cloud's port is compared in string
        // form.
        assertEquals(String.valueOf(cloud.port()), camera.serverPort);
        assertTrue(cloud.state.devices.containsKey(CID));
    }

    @Test
    public void pingFailsOnTimeWhenTheCameraAnswersThePingButNotTheFPing() {
        // The second test needs no cloud or camera: it feeds the pong to the state by hand and
        // waits for the timeout.
        app().getSharedPreferences(ClientUDP.PREFS, 0).edit().putString(ClientUDP.KEY_BROADCAST_ADDR, "127.0.0.1").commit();
        joinWifi("HSL-123456");
        List<Integer> failed = new ArrayList<>();
        BinderContext context = new BinderContext(app());
        context.setBindDevType(new DevType(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1));
        context.setSetWifiListener(new WifiResultBR());
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "HSL-123456";
        // The context's cached scan result names the set-up hotspot the state is working with.
        context.putCache("key_cache_scan_result", hotspot);
        context.setActionListener(new IContext.ActionListener() {
            @Override
            public void onDoAction(IBindState state, Object object) {
            }

            @Override
            public void onActionFailed(IBindState state, int failCode) {
                failed.add(failCode);
            }

            @Override
            public void onActionStart(IBindState state) {
            }
        });
        PingInfoState ping = new PingInfoState();
        context.addState(ping);
        context.getCurrentState().startAction();
        // The camera's PONG arrives; its F_PONG never does.
        ping.onPong(new ClientUDP.JFGCFG_HEADER(ClientUDP.MSG_PONG, CID), new ClientUDP.JFG_PONG(CID, 1).getBytes());
        waitUntil("ping timed out", () -> failed.contains(PingInfoState.MSG_PING_TIME_OUT));
    }
}
