/*
 * Robolectric tests that drive the device feature screens through SettingsFlow and check each
 * value twice: once where the flow's cloud stores what the screen sent, and again on a newly
 * opened screen that must read it back. Each test starts its own flow with an account, a camera id
 * and a type number, and tearDown stops it. The global OEM value is captured when the test
 * instance is built and restored afterwards, because the battery test changes it. Sent values are
 * read through kept, which turns the newest bytes stored under an id into text.
 */
package com.prinono.conring.activity.device;

import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.device.SettingsFlow.pick;
import static com.prinono.conring.activity.device.SettingsFlow.right;
import static com.prinono.conring.activity.device.SettingsFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.prinono.conring.R;
import com.prinono.conring.activity.SingleSelectActivity;
import com.prinono.conring.activity.device.setting.GunballSettingActivity;
import com.prinono.conring.activity.device.setting.Lu433SettingActivity;
import com.prinono.conring.activity.device.setting.LuLiteosPIRSettingActivity;
import com.telberix.agreement.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import standin.cloud.SettingsHandlers;

/** Jobs 9 to 13: gun-ball linkage, PIR, RF433, PTZ cruise and battery, read back where the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFeatureTest {
    private SettingsFlow flow;
    /**
     * Captured when JUnit builds the test instance, before any test body runs, so tearDown can put
     * back the value that batteryInfo overwrites.
     */
    private final int oem = Utils.g_current_oem;

    @After
    public void tearDown() {
        // Restored before stop, so the OEM value is already back even if stopping the flow throws.
        Utils.g_current_oem = oem;
        // flow is still null when start itself threw, and the guard then skips stopping.
        if (flow != null) flow.stop();
    }

    /** The last value the camera keeps under a forwarded id, or null. */
    private String kept(long id) {
        // The per-id values are a TreeMap keyed by long, and lastEntry takes the largest key as
        // the newest value; get gives null when nothing was ever stored under the id.
        TreeMap<Long, byte[]> values = SettingsHandlers.of(flow.cloud).dp(flow.cid).get(id);
        // The stored bytes are decoded as UTF-8, so a JSON body such as
        // {"PtzCruisModel":2,"PtzCruisTime":30} comes back as that exact string for the equality
        // checks below.
        return values == null ? null : new String(values.lastEntry().getValue(), StandardCharsets.UTF_8);
    }

    /** Job 9 gun-ball linkage read back; job 12 PTZ cruise refuses a time out of range, then sends. */
    @Test
    public void gunBallLinkageAndCruise() throws Exception {
        flow = SettingsFlow.start("13900000421", "260000000421", 26);
        DeviceSettingActivity a = flow.openSettings();
        tap(a, R.id.ly_gunball_setting);
        GunballSettingActivity gunball = flow.next(a, GunballSettingActivity.class);
        // The switch is tapped only after the cloud has counted at least one request under 20224.
        waitUntil("linkage read", () -> flow.cloud.count(20224) > 0);
        tap(gunball, R.id.iv_gunball_linkage);
        // kept runs twice per poll: the first call guards against null, and the wait ends only
        // when the stored JSON contains boltenable set to 1.
        waitUntil("linkage set", () -> kept(1009) != null && kept(1009).contains("\"boltenable\":1"));
        gunball.onBackPressed();
        tap(a, R.id.ly_gunball_setting);
        // A new screen instance is taken, so its switch state has to come from a fresh read and
        // not from the toggled view.
        GunballSettingActivity again = flow.next(a, GunballSettingActivity.class);
        waitUntil("read back", () -> again.findViewById(R.id.iv_gunball_linkage).isSelected());
        // Turning linkage on must leave the track switch unselected.
        assertFalse(again.findViewById(R.id.iv_gunball_track).isSelected());
        again.onBackPressed();

        // Asserting that the row is shown first makes an absent cruise row fail here, with a clear
        // message, instead of at the tap.
        assertTrue(a.findViewById(R.id.ly_ptz_cruis).isShown());
        tap(a, R.id.ly_ptz_cruis);
        // Cruise settings open in a dialog and not in an activity, so the dialog is taken as the
        // latest one Robolectric recorded.
        Dialog cruise = ShadowDialog.getLatestDialog();
        cruise.findViewById(R.id.item_ptz_left_right).performClick();
        EditText minutes = cruise.findViewById(R.id.et_cruis_time);
        minutes.setText("0");
        cruise.findViewById(R.id.btn_confirm).performClick();
        // With 0 minutes the confirm is refused, so nothing is stored under 1035.
        assertNull(kept(1035));
        minutes.setText("30");
        cruise.findViewById(R.id.btn_confirm).performClick();
        // The match is exact: model 2 follows from the left-right item clicked earlier, and time
        // 30 from the field.
        waitUntil("cruise sent", () -> "{\"PtzCruisModel\":2,\"PtzCruisTime\":30}".equals(kept(1035)));
    }

    /** Jobs 10 and 11 on a LiteOS camera (woken through DP 540): PIR and RF433, read back. */
    @Test
    public void pirAndRf433() throws Exception {
        flow = SettingsFlow.start("13900000422", "270000000422", 27);
        DeviceSettingActivity a = flow.openSettings();
        tap(a, R.id.ly_liteos_pir_setting);
        LuLiteosPIRSettingActivity pir = flow.next(a, LuLiteosPIRSettingActivity.class);
        tap(pir, R.id.iv_pir_enable);
        tap(pir, R.id.ly_pir_sensor);
        // The picker is started for a result; pick selects index 1, and returnResult hands that
        // choice back to the PIR screen.
        SingleSelectActivity sensor = flow.nextForResult(pir, SingleSelectActivity.class);
        pick(sensor, 1);
        flow.returnResult(pir, sensor);
        // The label for the chosen level is saved, so the reopened screen can be compared with it
        // without fixing the text in the test.
        String level = right(pir, R.id.ly_pir_sensor);
        // Picker index 1 is stored as Sensor 2, next to PirEnable 1 from the switch tapped first.
        waitUntil("PIR set", () -> "{\"PirEnable\":1,\"Sensor\":2}".equals(kept(1029)));
        pir.onBackPressed();
        tap(a, R.id.ly_liteos_pir_setting);
        LuLiteosPIRSettingActivity pirAgain = flow.next(a, LuLiteosPIRSettingActivity.class);
        // Both the switch and the level label are polled in one condition, because the read-back
        // arrives asynchronously.
        waitUntil("PIR read back", () -> pirAgain.findViewById(R.id.iv_pir_enable).isSelected()
                && right(pirAgain, R.id.ly_pir_sensor).equals(level));
        pirAgain.onBackPressed();

        tap(a, R.id.ly_433_setting);
        Lu433SettingActivity rf = flow.next(a, Lu433SettingActivity.class);
        tap(rf, R.id.iv_rf433_enable);
        waitUntil("RF433 set", () -> kept(1031) != null && kept(1031).contains("\"Rf433Enable\":1"));
        rf.onBackPressed();
        tap(a, R.id.ly_433_setting);
        Lu433SettingActivity rfAgain = flow.next(a, Lu433SettingActivity.class);
        waitUntil("RF433 read back", () -> rfAgain.findViewById(R.id.iv_rf433_enable).isSelected());
        // After reopening, the state row is expected to show the off text while the enable switch
        // is selected.
        assertEquals(rfAgain.getString(R.string.rf_433_state_off), right(rfAgain, R.id.ly_rf433_state));
    }

    /** Job 13 (the conring build): once the LiteOS camera is awake, its battery is polled and shown. */
    @Test
    public void batteryInfo() throws Exception {
        // Set before start, so the app runs as the conring build from the first screen.
        Utils.g_current_oem = Utils.g_oem_conring;
        flow = SettingsFlow.start("13900000423", "270000000423", 27);
        DeviceSettingActivity a = flow.openSettings();
        tap(a, R.id.ly_battery);
        Dialog battery = ShadowDialog.getLatestDialog();
        // The voltage is polled because it arrives only after the camera is awake and its battery
        // is polled; the charge text is checked once the voltage has appeared.
        waitUntil("battery shown", () -> "12.0V".equals(((TextView) battery.findViewById(R.id.tv_battery_voltage)).getText().toString()));
        assertEquals("1.5A", ((TextView) battery.findViewById(R.id.tv_charge)).getText().toString());
    }
}
