/*
 * Robolectric tests for the main device settings screen. Each test starts a SettingsFlow with an
 * account and a camera, opens the settings, and follows a row to its picker, dialog or sub-screen.
 * It returns the result and waits until the row label or the cloud's stored config shows the new
 * value. Most then build a new screen with flow.reopen to show that the value is read back from
 * the cloud and not kept in the old view. Other tests cover reboot, deleting an owned device and a
 * shared device, device information with volume, the SD card with format, and an offline camera
 * that refuses its rows.
 */
package com.prinono.conring.activity.device;

import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.device.SettingsFlow.pick;
import static com.prinono.conring.activity.device.SettingsFlow.right;
import static com.prinono.conring.activity.device.SettingsFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.prinono.conring.R;
import com.prinono.conring.activity.SingleSelectActivity;
import com.prinono.conring.activity.device.setting.DeviceStateActivity;
import com.prinono.conring.activity.device.setting.EditDeviceAliasActivity;
import com.prinono.conring.activity.device.setting.SdCardInfoActivity;
import com.prinono.conring.activity.device.setting.SelectRecordTypeActivity;
import com.prinono.conring.activity.device.setting.TimeZoneActivity;
import com.ys.module.titlebar.TitleBar;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test uses its own account and camera id, so cloud state from one test is not seen by
 * another.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {
    private SettingsFlow flow;

    @After
    public void tearDown() {
        // flow stays null when start threw, and then there is nothing to stop.
        if (flow != null) flow.stop();
    }

    /** Jobs 1 and 4: the screen shows the config and SD state; a record mode set reads back. */
    @Test
    public void openSettingsAndSetRecordMode() throws Exception {
        flow = SettingsFlow.start("13900000401", "200000000401", 15);
        DeviceSettingActivity a = flow.openSettings();
        // The SD row is filled from the camera's answer after the screen opens, so it is polled
        // before the direct checks below.
        waitUntil("SD state", () -> right(a, R.id.ly_sdcard).equals(a.getString(R.string.SD_NORMAL)));
        // The camera starts named Cam in the flow's cloud.
        assertEquals("Cam", right(a, R.id.ly_alias));
        // The record-mode labels in option order: the row starts on index 0, and choosing the
        // third layout should move it to index 2.
        String[] modes = {a.getString(R.string.RECORD_MODE), a.getString(R.string.RECORD_MODE_1), a.getString(R.string.RECORD_MODE_2)};
        assertEquals(modes[0], right(a, R.id.ly_auto_record));

        tap(a, R.id.ly_auto_record);
        SelectRecordTypeActivity select = flow.nextForResult(a, SelectRecordTypeActivity.class);
        // The third option's layout is passed straight to the activity's click handler, as a user
        // tap on it would be.
        select.click(select.findViewById(R.id.layout3));
        flow.returnResult(a, select);
        // Polled, because the label changes only once the set has been handled.
        waitUntil("set answered", () -> right(a, R.id.ly_auto_record).equals(modes[2]));

        // reopen gives a new settings screen, which has to load the mode from the cloud.
        DeviceSettingActivity again = flow.reopen(a);
        waitUntil("record mode read back", () -> right(again, R.id.ly_auto_record).equals(modes[2]));
    }

    /** Jobs 2, 5 and 8: rename, image direction and PTZ speed, each read back on reopening. */
    @Test
    public void renameDirectionAndPtzSpeed() throws Exception {
        flow = SettingsFlow.start("13900000402", "200000000402", 15);
        DeviceSettingActivity a = flow.openSettings();
        tap(a, R.id.ly_alias);
        EditDeviceAliasActivity edit = flow.nextForResult(a, EditDeviceAliasActivity.class);
        ((EditText) edit.findViewById(R.id.et_content)).setText("Garden");
        ((TitleBar) edit.findViewById(R.id.tb_title)).getmRightBtn().performClick();
        // Delivers the alias screen's result to the settings screen, which then sends the rename.
        flow.returnResult(a, edit);
        waitUntil("renamed", () -> right(a, R.id.ly_alias).equals("Garden"));

        tap(a, R.id.ly_direction);
        SingleSelectActivity direction = flow.nextForResult(a, SingleSelectActivity.class);
        pick(direction, 1);
        flow.returnResult(a, direction);
        // Picker index 1 must be stored as 1 under direction; the expected value is a Long because
        // an Integer would never equal a Long stored in the map.
        waitUntil("direction set", () -> Long.valueOf(1).equals(
                standin.cloud.SettingsHandlers.of(flow.cloud).config(flow.cid).get("direction")));

        tap(a, R.id.shaking_speed);
        SingleSelectActivity speed = flow.nextForResult(a, SingleSelectActivity.class);
        pick(speed, 2);
        flow.returnResult(a, speed);
        // Speed index 2 is shown with the slow-speed label.
        waitUntil("speed set", () -> right(a, R.id.shaking_speed).equals(a.getString(R.string.slow_speed)));

        DeviceSettingActivity again = flow.reopen(a);
        // All three rows are polled in one condition, so the wait ends only when every value has
        // been read back; a stored direction of 1 reads as the 180-degree label.
        waitUntil("read back", () -> right(again, R.id.ly_alias).equals("Garden")
                && right(again, R.id.ly_direction).equals(a.getString(R.string.DIRECTION_180))
                && right(again, R.id.shaking_speed).equals(a.getString(R.string.slow_speed)));
    }

    /** Jobs 6 and 7: time zone (after its confirmation) and night vision, read back on reopening. */
    @Test
    public void timeZoneAndNightVision() throws Exception {
        flow = SettingsFlow.start("13900000403", "200000000403", 15);
        DeviceSettingActivity a = flow.openSettings();
        tap(a, R.id.ly_timezone);
        // The time zone row asks for confirmation first, and the zone list is started only once
        // that is accepted.
        SettingsFlow.confirm();
        TimeZoneActivity zones = flow.nextForResult(a, TimeZoneActivity.class);
        // The first zone in the list is picked; the wait passes once timezonestr differs from
        // Asia/Shanghai, so that entry has to be some other zone.
        pick(zones, R.id.timezone_lsit, 0);
        flow.returnResult(a, zones);
        waitUntil("time zone set", () -> !"Asia/Shanghai".equals(
                standin.cloud.SettingsHandlers.of(flow.cloud).config(flow.cid).get("timezonestr")));
        // The shown label is captured after the set and not predicted, so the test does not depend
        // on the list's order or wording.
        String zone = right(a, R.id.ly_timezone);

        tap(a, R.id.ly_infrared);
        SingleSelectActivity night = flow.nextForResult(a, SingleSelectActivity.class);
        pick(night, 2);
        flow.returnResult(a, night);
        // Night-vision index 2 is shown as the third night-vision label.
        waitUntil("night vision set", () -> right(a, R.id.ly_infrared).equals(a.getString(R.string.Night_vision_3)));

        DeviceSettingActivity again = flow.reopen(a);
        waitUntil("read back", () -> right(again, R.id.ly_timezone).equals(zone)
                && right(again, R.id.ly_infrared).equals(a.getString(R.string.Night_vision_3)));
    }

    /** Job 15: reboot, after its confirmation, is sent as DP 559 without a value and answered. */
    @Test
    public void reboot() throws Exception {
        flow = SettingsFlow.start("13900000405", "200000000405", 15);
        DeviceSettingActivity a = flow.openSettings();
        tap(a, R.id.reboot_device);
        SettingsFlow.confirm();
        // The success toast is the only sign checked; polling it also covers the delay before the
        // cloud answers.
        waitUntil("rebooted", () -> a.getString(R.string.reboot_device_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 16: deleting an own device (DP 577, then unbind) closes the screen; the cloud drops it. */
    @Test
    public void deleteOwnDevice() throws Exception {
        flow = SettingsFlow.start("13900000406", "200000000406", 15);
        DeviceSettingActivity a = flow.openSettings();
        tap(a, R.id.delete_device);
        SettingsFlow.confirm();
        // The screen finishing itself is taken as the sign that unbinding is done.
        waitUntil("unbound", a::isFinishing);
        // An owned device produces exactly one request counted under 20202, and the cloud clears
        // its owner to an empty string.
        assertEquals(1, flow.cloud.count(20202));
        assertEquals("", flow.cloud.state.devices.get(flow.cid).owner);
    }

    /** Job 16: a shared device is unbound at once after the confirmation; the share ends. */
    @Test
    public void deleteSharedDevice() throws Exception {
        // The extra account is the camera's owner, which makes the test account only a sharer.
        flow = SettingsFlow.start("13900000407", "200000000407", 15, "13900000497");
        DeviceSettingActivity a = flow.openSettings();
        tap(a, R.id.delete_device);
        SettingsFlow.confirm();
        waitUntil("unbound", a::isFinishing);
        assertTrue(flow.info.shares.isEmpty());
        // No 20202 request is made for a shared device, and the owner stays the other account.
        assertEquals(0, flow.cloud.count(20202));
        assertEquals("13900000497", flow.cloud.state.devices.get(flow.cid).owner);
    }

    /** Job 3: device information from the camera's status, and a volume set read back. */
    @Test
    public void deviceInformationAndVolume() throws Exception {
        flow = SettingsFlow.start("13900000408", "200000000408", 15);
        DeviceSettingActivity a = flow.openSettings();
        // The app version is set on the camera's info after the settings screen has opened and
        // before the information screen reads it.
        flow.info.version = "1.0.7";
        tap(a, R.id.ly_devinfo);
        DeviceStateActivity info = flow.next(a, DeviceStateActivity.class);
        SeekBar volume = info.findViewById(R.id.pb_volumw);
        // Model and volume come from the camera's status; volume starts at 50 and is polled
        // together with the model.
        waitUntil("status shown", () -> right(info, R.id.item_info_model).equals("camera") && volume.getProgress() == 50);
        assertEquals("HomeNet", right(info, R.id.item_info_wifi));
        assertEquals("2.0.0", right(info, R.id.item_info_sys_version));
        assertEquals("1.0.7", right(info, R.id.item_info_version));
        assertEquals("200000000408", right(info, R.id.item_info_sn));
        volume.setProgress(20);
        // Robolectric does not simulate the drag, so the seek bar's stop-tracking callback is
        // called directly to commit the value 20.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);

        info.onBackPressed();
        tap(a, R.id.ly_devinfo);
        DeviceStateActivity again = flow.next(a, DeviceStateActivity.class);
        // A new information screen must read 20 back from the camera.
        waitUntil("volume read back", () -> ((SeekBar) again.findViewById(R.id.pb_volumw)).getProgress() == 20);
    }

    /** Job 14: the SD card's space, then a format after its confirmation. */
    @Test
    public void sdCardInfoAndFormat() throws Exception {
        flow = SettingsFlow.start("13900000409", "200000000409", 15);
        DeviceSettingActivity a = flow.openSettings();
        waitUntil("SD state", () -> right(a, R.id.ly_sdcard).equals(a.getString(R.string.SD_NORMAL)));
        tap(a, R.id.ly_sdcard);
        SdCardInfoActivity sd = flow.next(a, SdCardInfoActivity.class);
        // The remaining space starts at 66%, and after the format it must read 100%.
        waitUntil("space shown", () -> "66%".equals(((TextView) sd.findViewById(R.id.tv_remaining_space)).getText().toString()));
        tap(sd, R.id.lLayout_format_sd);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        waitUntil("formatted", () -> ShadowToast.showedToast(sd.getString(R.string.Clear_SDCARD_tips3)));
        waitUntil("card empty", () -> "100%".equals(((TextView) sd.findViewById(R.id.tv_remaining_space)).getText().toString()));
    }

    /** An offline device refuses the settings taps with the offline toast and opens nothing. */
    @Test
    public void offlineDeviceRefusesSettings() throws Exception {
        flow = SettingsFlow.start("13900000404", "200000000404", 15);
        // The camera is marked offline, both in its info and by an offline push, before the screen
        // opens.
        flow.info.net = 0;
        standin.cloud.DeviceHandlers.of(flow.cloud).pushOffline(flow.cid);
        DeviceSettingActivity a = flow.openSettings();
        // The wait uses the app's own device table, so the taps below run only after the app sees
        // the camera as offline.
        waitUntil("offline", () -> !com.telberix.agreement.device.JFGDevices.isDeviceOnline(flow.cid));
        for (int row : new int[]{R.id.ly_auto_record, R.id.ly_direction, R.id.ly_infrared, R.id.reboot_device}) {
            tap(a, row);
            // Each tap must leave the offline toast as the latest toast.
            assertEquals(a.getString(R.string.RET_EUNONLINE_CID), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused taps may have started an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
