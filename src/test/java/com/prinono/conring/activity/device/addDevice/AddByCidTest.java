/*
 * Drives adding a device from the home screen's no_video_layout through the scan screen, either by
 * answering the album picker with a generated QR image or by typing a CID on the manual screen. It
 * then checks the result in three places: the device's owner and alias in the cloud, the new row
 * in the home list, and the failure panel or dialog when the bind is refused. setUp starts a fresh
 * app from DevicesAppRule and grants CAMERA before any screen opens, and tearDown stops it.
 */
package com.prinono.conring.activity.device.addDevice;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.home.DevicesAppRule.ACCOUNT;
import static com.prinono.conring.activity.home.DevicesAppRule.OTHER;
import static com.prinono.conring.activity.home.DevicesAppRule.dialogText;
import static com.prinono.conring.activity.home.DevicesAppRule.listed;
import static com.prinono.conring.activity.home.DevicesAppRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinono.conring.R;
import com.prinono.conring.activity.home.DevicesAppRule;
import com.prinono.conring.activity.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Job 3: add a device by its QR code (an album image) or by typing its CID, and the bind errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddByCidTest {
    /**
     * DevicesAppRule is held as a plain field rather than a JUnit rule, so setUp and tearDown call
     * its start and stop themselves.
     */
    private final DevicesAppRule app = new DevicesAppRule();

    @Before
    public void setUp() throws Exception {
        app.start();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The cast fails the test at once if the tap leads to a screen other than ScanAddActivity.
     */
    private ScanAddActivity scanScreen() {
        HomeActivity home = app.home();
        home.findViewById(R.id.no_video_layout).performClick();
        return (ScanAddActivity) app.next(ScanAddActivity.class);
    }

    /**
     * Builds a 300 by 300 QR code for the text, black where the matrix bit is set and white
     * elsewhere, saves it as qr.png in the app cache directory and returns a file Uri. Each call
     * overwrites the same file.
     */
    private static Uri qrImage(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        File f = new File(app().getCacheDir(), "qr.png");
        // try-with-resources closes the stream, so the PNG is complete on disk before the Uri is
        // handed to the app.
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void qrFromAlbumBindsTheDeviceAndListsIt() throws Exception {
        // The cloud must already know this CID for the bind to succeed. wrongCidShowsTheFailure
        // uses a CID that is never added and gets the failure panel instead.
        app.devices.addDevice("", "13000000000000621", "", 13);
        ScanAddActivity scan = scanScreen();
        scan.findViewById(R.id.btn_album).performClick();
        // The album button starts a GET_CONTENT picker for a result. The test answers it by hand
        // through receiveResult, with the QR image's Uri as the data.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrImage("pid=13&cid=13000000000000621")));
        // Idling the main looper runs the work posted by the result, so the next screen's start is
        // recorded before app.next looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        app.next(ApOneStepActivity.class);
        // The bind is checked on the cloud side, where the device record's owner becomes ACCOUNT.
        // waitUntil polls because the bind completes asynchronously.
        waitUntil("bound", () -> ACCOUNT.equals(app.cloud.state.devices.get("13000000000000621").owner));
        HomeActivity home = (HomeActivity) app.nextWhen(HomeActivity.class);
        // The expected row title is the smart_fourG_device_text label with the CID appended, for
        // example the label followed by 13000000000000621.
        String alias = home.getString(R.string.smart_fourG_device_text) + "13000000000000621";
        waitUntil("listed", () -> listed(home, alias));
    }

    /**
     * "pid=13&" carries no cid after the ampersand, so the scan screen rejects it with the
     * scan_er_4 toast.
     */
    @Test
    public void qrWithNothingAfterTheAmpersandIsRejected() throws Exception {
        ScanAddActivity scan = scanScreen();
        scan.findViewById(R.id.btn_album).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrImage("pid=13&")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(scan.getString(R.string.scan_er_4), toast());
    }

    /**
     * Goes from home to the scan screen, then to manual entry through ll_add_mode_3. It types the
     * CID and the name "Gate", taps start and returns the ApOneStepActivity where the bind runs.
     */
    private ApOneStepActivity typeCid(String cid) {
        ScanAddActivity scan = scanScreen();
        scan.findViewById(R.id.ll_add_mode_3).performClick();
        ManuallyCidAddActivity manual = (ManuallyCidAddActivity) app.next(ManuallyCidAddActivity.class);
        ((EditText) manual.findViewById(R.id.device_cid)).setText(cid);
        ((EditText) manual.findViewById(R.id.device_name)).setText("Gate");
        manual.findViewById(R.id.start).performClick();
        return (ApOneStepActivity) app.next(ApOneStepActivity.class);
    }

    @Test
    public void typedCidBindsWithTheTypedName() {
        app.devices.addDevice("", "13000000000000622", "", 13);
        typeCid("13000000000000622");
        waitUntil("bound", () -> ACCOUNT.equals(app.cloud.state.devices.get("13000000000000622").owner));
        // The name typed on the manual screen is the alias the cloud stores for the device.
        assertEquals("Gate", app.cloud.state.devices.get("13000000000000622").alias);
    }

    @Test
    public void wrongCidShowsTheFailure() {
        // 13000000000009999 is never added to the cloud, so the bind has nothing to match.
        ApOneStepActivity oneStep = typeCid("13000000000009999");
        View failed = oneStep.findViewById(R.id.rl_add_device_fail);
        // The panel is fetched before the wait and only its visibility is polled; it turns VISIBLE
        // once the failed bind reply is handled.
        waitUntil("failure panel", () -> failed.getVisibility() == View.VISIBLE);
        // Only the prefix is checked, bandle_fail_text followed by ADD_FAILED, so any detail
        // appended after it does not affect the test.
        assertTrue(((TextView) oneStep.findViewById(R.id.tv_device_fail_reason)).getText().toString()
                .startsWith(oneStep.getString(R.string.bandle_fail_text) + oneStep.getString(R.string.ADD_FAILED)));
    }

    @Test
    public void cidBoundByAnotherAccountNamesIt() {
        // The device already belongs to OTHER, so the dialog must show CID_USED_mykj with OTHER
        // filled into its format placeholder.
        app.devices.addDevice(OTHER, "13000000000000623", "Theirs", 13);
        ApOneStepActivity oneStep = typeCid("13000000000000623");
        waitUntil("dialog", () -> dialogText() != null);
        assertEquals(String.format(oneStep.getString(R.string.CID_USED_mykj), OTHER), dialogText());
    }
}
