/*
 * Runs the Wi-Fi camera set-up flows against a camera object listening on loopback at
 * ClientUDP.PORT, while the app's UDP broadcasts are redirected there through preferences. In the
 * hotspot flow the phone joins HSL-654321 and submits the home SSID, password and alias; the
 * camera must come online with that network and the cloud's port, and the device is then bound and
 * listed. In the QR flow the displayed code is decoded and handed to the camera. A last test opens
 * the LED help page. joinWifi rewrites Robolectric's Wi-Fi connection info, which lets each step
 * set the network the app sees.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.home.DevicesAppRule.ACCOUNT;
import static com.prinono.conring.activity.home.DevicesAppRule.listed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.addDevice.LightPromptActivity;
import com.prinono.conring.activity.device.addDevice.ScanAddActivity;
import com.prinono.conring.activity.home.DevicesAppRule;
import com.prinono.conring.activity.home.HomeActivity;
import com.prinono.conring.engine.ClientUDP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.camera.CameraStandIn;

/** Jobs 4, 5 and 7: Wi-Fi camera set-up through its hotspot and by QR, and the LED help page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiSetupTest {
    /**
     * The hotspot name used below, HSL-654321, ends in the same six digits as this CID.
     */
    private static final String CID = "200000654321";
    private final DevicesAppRule app = new DevicesAppRule();
    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        app.start();
        // Location and Wi-Fi permissions are granted and the GPS provider is enabled before any
        // screen starts.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The broadcast address is set to loopback so that ClientUDP's messages reach the camera
        // started on the next line.
        app().getSharedPreferences(ClientUDP.PREFS, 0).edit().putString(ClientUDP.KEY_BROADCAST_ADDR, "127.0.0.1").commit();
        camera = new CameraStandIn(CID).start("127.0.0.1", ClientUDP.PORT);
        // The phone starts on HomeNet, the network that the Wi-Fi form hands to the camera.
        joinWifi("HomeNet");
    }

    @After
    public void tearDown() {
        // ClientUDP is a process-wide instance, so its socket is closed here instead of being
        // carried into the next test.
        ClientUDP.getInstance().closeSocket();
        camera.stop();
        app.stop();
    }

    /**
     * Installs a new WifiInfo for the given SSID in the COMPLETED supplicant state, with Wi-Fi
     * enabled. The supplicant state is set through reflection.
     */
    static void joinWifi(String ssid) {
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        ReflectionHelpers.callInstanceMethod(info, "setSupplicantState",
                ReflectionHelpers.ClassParameter.from(SupplicantState.class, SupplicantState.COMPLETED));
        wm.setWifiEnabled(true);
        shadowOf(wm).setConnectionInfo(info);
    }

    /**
     * mode is the scan-screen row to tap: ll_add_mode_1 for the hotspot flow and ll_add_mode_2 for
     * the QR flow in these tests.
     */
    private BindDeviceActivity bindScreen(int mode) {
        HomeActivity home = app.home();
        home.findViewById(R.id.no_video_layout).performClick();
        ScanAddActivity scan = (ScanAddActivity) app.next(ScanAddActivity.class);
        scan.findViewById(mode).performClick();
        return (BindDeviceActivity) app.next(BindDeviceActivity.class);
    }

    /**
     * idle runs only tasks that are already due; delayed work still needs waitUntil or idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotspotSetUpHandsOverWifiAndServerAndBinds() {
        BindDeviceActivity bind = bindScreen(R.id.ll_add_mode_1);
        bind.findViewById(R.id.btn_next).performClick();
        idle();
        // The guide: the phone is on the camera's hotspot.
        joinWifi("HSL-654321");
        // The phone is already on the hotspot at this point, so confirming the guide goes straight
        // on to the camera search. hotspotJoinedInWifiSettingsReachesTheWifiForm covers the path
        // through the Wi-Fi settings.
        bind.findViewById(R.id.btn_sure).performClick();
        idle();
        // The Wi-Fi form exists only after the camera has been found, which happens asynchronously
        // over UDP.
        waitUntil("camera found", () -> bind.findViewById(R.id.btn_submit_wifi) != null);
        ((EditText) bind.findViewById(R.id.et_wifi_ssid)).setText("HomeNet");
        ((EditText) bind.findViewById(R.id.et_wifi_pwd)).setText("secret");
        ((EditText) bind.findViewById(R.id.et_device_alias)).setText("Porch");
        bind.findViewById(R.id.btn_submit_wifi).performClick();

        waitUntil("camera online", camera::isOnline);
        assertEquals("HomeNet", camera.ssid);
        // The camera reports the server port as a string, so the cloud's port is compared through
        // String.valueOf.
        assertEquals(String.valueOf(app.cloud.port()), camera.serverPort);
        // The camera has left set-up mode; the phone is back on the home Wi-Fi.
        joinWifi("HomeNet");
        // containsKey is checked first, so get never returns null in the owner check.
        waitUntil("bound", () -> app.cloud.state.devices.containsKey(CID)
                && ACCOUNT.equals(app.cloud.state.devices.get(CID).owner));
        View done = bind.findViewById(R.id.btn_complete);
        // done is looked up once; the null check keeps the poll from throwing if the view is
        // absent from the layout.
        waitUntil("result", () -> done != null && done.getVisibility() == View.VISIBLE);
        done.performClick();
        HomeActivity home = (HomeActivity) app.nextWhen(HomeActivity.class);
        waitUntil("listed", () -> listed(home, "Porch"));
    }

    @Test
    public void hotspotJoinedInWifiSettingsReachesTheWifiForm() {
        BindDeviceActivity bind = bindScreen(R.id.ll_add_mode_1);
        bind.findViewById(R.id.btn_next).performClick();
        idle();
        // On the home Wi-Fi the guide opens the phone's Wi-Fi settings, where the user joins the hotspot.
        bind.findViewById(R.id.btn_sure).performClick();
        // On HomeNet the guide starts the system Wi-Fi settings for a result. The test joins the
        // hotspot and answers with RESULT_CANCELED, then expects the screen to find the camera and
        // show the Wi-Fi form.
        ShadowActivity.IntentForResult settings = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        joinWifi("HSL-654321");
        shadowOf(bind).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitUntil("Wi-Fi form", () -> bind.findViewById(R.id.btn_submit_wifi) != null);
    }

    @Test
    public void qrSetUpShowsTheCodeTheCameraReads() throws Exception {
        BindDeviceActivity bind = bindScreen(R.id.ll_add_mode_2);
        idle();
        ((EditText) bind.findViewById(R.id.et_wifi_pwd)).setText("secret");
        bind.findViewById(R.id.btn_submit_wifi).performClick();
        // waitFor polls until the view exists before returning it.
        ImageView qr = waitFor(bind, R.id.iv_qrcode);
        waitUntil("qr shown", () -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap)))).getText();
        // The code carries the SSID as "S" and the password as "P". HomeNet comes from the current
        // connection, since only the password was typed.
        assertTrue(payload, payload.contains("\"S\":\"HomeNet\"") && payload.contains("\"P\":\"secret\""));

        bind.findViewById(R.id.btn_confirm).performClick();
        // The camera gets the decoded payload together with loopback and the cloud's port as the
        // server to register with.
        camera.readQr(payload, "127.0.0.1", app.cloud.port());
        waitUntil("bound", () -> app.cloud.state.devices.containsKey(CID)
                && ACCOUNT.equals(app.cloud.state.devices.get(CID).owner));
        View done = bind.findViewById(R.id.btn_complete);
        waitUntil("result", () -> done.getVisibility() == View.VISIBLE);
    }

    @Test
    public void ledHelpListsWhatTheLightsMean() {
        BindDeviceActivity bind = bindScreen(R.id.ll_add_mode_1);
        bind.findViewById(R.id.iv_add_help).performClick();
        LightPromptActivity help = (LightPromptActivity) app.next(LightPromptActivity.class);
        // The help list is found by walking the window's view tree, so the test does not depend on
        // its id.
        ExpandableListView list = findList(help.getWindow().getDecorView());
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        // The first group is expected to be open when the page appears.
        assertTrue(list.isGroupExpanded(0));
    }

    /**
     * Searches depth-first in child order and returns the first ExpandableListView it meets, or
     * null if the tree holds none.
     */
    private static ExpandableListView findList(View v) {
        if (v instanceof ExpandableListView) return (ExpandableListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ExpandableListView l = findList(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * T is inferred from the assignment target. The wait message shows the numeric resource id.
     */
    private static <T extends View> T waitFor(BindDeviceActivity bind, int id) {
        waitUntil("view " + id, () -> bind.findViewById(id) != null);
        return bind.findViewById(id);
    }
}
