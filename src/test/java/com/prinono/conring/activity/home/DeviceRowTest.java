/*
 * Tests a device row on the devices tab of HomeActivity, using DevicesAppRule. Each test adds
 * devices to the test account, opens the home screen and waits until the named rows are bound. It
 * then clicks the row or one of its buttons and checks which screen the app asks for, or which
 * toast or dialog it shows instead. Screen requests come one at a time off Robolectric's queue of
 * started activities through started(). So a test takes pending requests off that queue before a
 * click whose result it checks there. setUp's start() must run before any helper that reads the
 * app, and stop() ends the cloud.
 */
package com.prinono.conring.activity.home;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.home.DevicesAppRule.ACCOUNT;
import static com.prinono.conring.activity.home.DevicesAppRule.dialogText;
import static com.prinono.conring.activity.home.DevicesAppRule.listed;
import static com.prinono.conring.activity.home.DevicesAppRule.row;
import static com.prinono.conring.activity.home.DevicesAppRule.started;
import static com.prinono.conring.activity.home.DevicesAppRule.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ImageView;

import com.prinono.conring.R;
import com.prinono.conring.activity.WebViewKarlActivity;
import com.prinono.conring.activity.device.DeviceSettingActivity;
import com.prinono.conring.activity.device.HistoryVideoActivity;
import com.prinono.conring.activity.device.PlayerVideoActivity;
import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: live view, settings, recordings and the SIM top-up page from a row of the devices tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowTest {
    /**
     * A new rule per test instance; JUnit builds one instance per test method, so each test gets
     * its own cloud and device handlers.
     */
    private final DevicesAppRule app = new DevicesAppRule();

    @Before
    public void setUp() throws Exception {
        app.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void rowOpensLiveViewSettingsRecordingsAndTopUp() {
        // Two devices on the logged-in account; only the second one's SIM top-up is checked below.
        app.devices.addDevice(ACCOUNT, "200000000611", "Hall", 15);
        app.devices.addDevice(ACCOUNT, "13000000000000612", "Field", 13);
        // A live view played earlier stored the camera's resolution.
        PreferenceUtil.setResolution(app(), "200000000611", "1280x720");
        HomeActivity home = app.home();
        // Waits until both rows are bound and Hall's device reports online, so the status icon
        // asserted next has had a chance to be set.
        waitUntil("rows", () -> listed(home, "Hall") && listed(home, "Field")
                && JFGDevices.isDeviceOnline("200000000611"));
        // Takes one pending request off the queue, so the started() after the row tap returns the
        // intent of that tap and not one left from start-up.
        started();
        // The online dot shows.
        assertNotNull(((ImageView) row(home, "Hall").findViewById(R.id.iv_status)).getDrawable());

        row(home, "Hall").performClick();
        Intent live = started();
        assertEquals(PlayerVideoActivity.class.getName(), live.getComponent().getClassName());
        // The cid travels as a plain string extra here, while the recordings screen below receives
        // it inside a MsgCidData.
        assertEquals("200000000611", live.getStringExtra("CIDINFO"));

        row(home, "Hall").findViewById(R.id.ll_setting).performClick();
        assertEquals(DeviceSettingActivity.class.getName(), started().getComponent().getClassName());

        row(home, "Hall").findViewById(R.id.ll_sd_info).performClick();
        // The recordings button first waits on the cloud-storage login, so waitLong allows two
        // waitUntil periods. Each poll consumes the next request and passes only for
        // HistoryVideoActivity with Hall's cid and a device_width of 1280, which matches the width
        // in the "1280x720" stored before the home screen opened.
        DevicesAppRule.waitLong("recordings", () -> {
            Intent i = started();
            return i != null && HistoryVideoActivity.class.getName().equals(i.getComponent().getClassName())
                    && "200000000611".equals(((MsgCidData) i.getSerializableExtra("CIDINFO")).cid)
                    && i.getIntExtra("device_width", 0) == 1280;
        });

        // The 4G camera's SIM: the ICCID came with the list; top-up opens the web page with it.
        waitUntil("iccid", () -> PreferenceUtil.getICCID(app(), "13000000000000612") != null
                && !PreferenceUtil.getICCID(app(), "13000000000000612").isEmpty());
        // Clicked only once Field's ICCID is stored and not empty, because the top-up page is
        // opened with it.
        row(home, "Field").findViewById(R.id.ll_flow_recharge).performClick();
        assertEquals(WebViewKarlActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void offlineDeviceIsRefused() {
        // addDevice returns the cloud's device record, so net can be set before the list is
        // fetched; with net 0 the test expects the app to refuse the live view.
        app.devices.addDevice(ACCOUNT, "200000000613", "Attic", 15).net = 0;
        HomeActivity home = app.home();
        waitUntil("row", () -> listed(home, "Attic"));
        // Drops one pending request, so the null check after the tap shows that the tap itself
        // asked for no screen.
        started();
        row(home, "Attic").performClick();
        assertNull(started());
        // Instead of a screen, the app shows the RET_EUNONLINE_CID text as a toast.
        assertEquals(home.getString(R.string.RET_EUNONLINE_CID), toast());
    }

    @Test
    public void recordingsOnFaultySdCardOnlyOfferInitialisation() {
        // With err 2 on the record, the test expects the recordings button to offer only SD card
        // initialisation.
        app.devices.addDevice(ACCOUNT, "200000000615", "Loft", 15).err = 2;
        PreferenceUtil.setResolution(app(), "200000000615", "1280x720");
        HomeActivity home = app.home();
        waitUntil("row", () -> listed(home, "Loft"));
        while (started() != null) ;
        // Every pending request was drained just above, so the final assertNull shows that this
        // tap started no screen, only the dialog.
        row(home, "Loft").findViewById(R.id.ll_sd_info).performClick();
        DevicesAppRule.waitLong("dialog", () -> dialogText() != null);
        assertEquals(home.getString(R.string.SD_INFO_1), dialogText());
        assertNull(started());
    }

    @Test
    public void recordingsWithoutSdCardOfferCloudStorageWhenNotPurchased() {
        // With sdcard 0 and no plan bought on the cloud, the recordings button is expected to
        // offer cloud storage instead.
        app.devices.addDevice(ACCOUNT, "200000000614", "Shed", 15).sdcard = 0;
        HomeActivity home = app.home();
        waitUntil("row", () -> listed(home, "Shed"));
        row(home, "Shed").findViewById(R.id.ll_sd_info).performClick();
        DevicesAppRule.waitLong("dialog", () -> dialogText() != null);
        assertEquals(home.getString(R.string.HISTORY_VIDEO_NO_FOUND_TF_CARD_TIPS_CLOUDSTROE_3_4_1), dialogText());
    }
}
