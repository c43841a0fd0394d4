/*
 * Checks that binding a 4G camera by CID under the conring OEM leads to the phone-number page.
 * That page must reject a short number, then send a SIM activation form with the phone number, the
 * device's ICCID and the CID. Utils.g_current_oem is a static, so setUp saves it before switching
 * OEMs and tearDown puts it back for later tests. The activation URL in preferences is pointed at
 * this test's cloud before the app starts any screen.
 */
package com.prinono.conring.activity.device.addDevice;

import static com.prinono.conring.AppStart.app;
import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.home.DevicesAppRule.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.prinono.conring.R;
import com.prinono.conring.activity.home.DevicesAppRule;
import com.prinono.conring.activity.home.HomeActivity;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 6: after a 4G camera is bound, its SIM is registered to a phone number (conring build). */
@RunWith(RobolectricTestRunner.class)
public class SimPhoneNumberTest {
    private static final String CID = "13000000000000631";
    private final DevicesAppRule app = new DevicesAppRule();
    private int oem;

    @Before
    public void setUp() throws Exception {
        // The earlier OEM value is kept so that tearDown can restore it.
        oem = Utils.g_current_oem;
        Utils.g_current_oem = Utils.g_oem_conring;
        app.start();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // commit writes synchronously, so the page reads the test cloud's activation URL when it
        // opens.
        app().getSharedPreferences(LuAddPhoneNumberActivity.PREFS, 0).edit()
                .putString(LuAddPhoneNumberActivity.KEY_ACTIVE_URL, app.cloud.httpAddress() + "/Api/IotApi/activePrePkg").commit();
    }

    @After
    public void tearDown() {
        Utils.g_current_oem = oem;
        app.stop();
    }

    @Test
    public void boundSimIsRegisteredToAValidPhoneNumber() {
        app.devices.addDevice("", CID, "", 13);
        HomeActivity home = app.home();
        home.findViewById(R.id.no_video_layout).performClick();
        ScanAddActivity scan = (ScanAddActivity) app.next(ScanAddActivity.class);
        scan.findViewById(R.id.ll_add_mode_3).performClick();
        ManuallyCidAddActivity manual = (ManuallyCidAddActivity) app.next(ManuallyCidAddActivity.class);
        ((EditText) manual.findViewById(R.id.device_cid)).setText(CID);
        manual.findViewById(R.id.start).performClick();
        app.next(ApOneStepActivity.class);
        LuAddPhoneNumberActivity page = (LuAddPhoneNumberActivity) app.nextWhen(LuAddPhoneNumberActivity.class);

        EditText phone = page.findViewById(R.id.et_phone_number);
        // "12345" has five digits and is refused with the invalid-number toast. "13812345678",
        // with eleven digits, is accepted further down.
        phone.setText("12345");
        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入有效的手机号", toast());

        // Before the valid number is confirmed, the test waits for the device's ICCID to be stored
        // for this CID. The form's simId is later checked against that ICCID.
        waitUntil("iccid", () -> !android.text.TextUtils.isEmpty(PreferenceUtil.getICCID(app(), CID)));
        phone.setText("13812345678");
        page.findViewById(R.id.btn_confirm).performClick();
        app.nextWhen(HomeActivity.class);
        // Index 0 is the first activation the cloud received. Its phone field is the typed number,
        // its simId is the device's iccid and its remark is the CID.
        Map<String, String> form = app.devices.simActivations.get(0);
        assertEquals("13812345678", form.get("phone"));
        assertEquals(app.devices.info.get(CID).iccid, form.get("simId"));
        assertEquals(CID, form.get("remark"));
    }
}
