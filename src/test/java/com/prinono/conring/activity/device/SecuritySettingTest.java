/*
 * Robolectric tests for the security screen reached from device settings. Each test starts a
 * SettingsFlow and keeps the settings screen in a field, then opens the security screen through
 * open, which waits until the sensitivity row is filled. Values are changed through pickers
 * started for a result and handed back with returnResult, through switches tapped directly, and
 * through time-picker dialogs. Each test then waits on the cloud's stored config or on a request
 * count. reopen backs out and opens the screen again so values must be read back, and it relies on
 * settings being set, because open taps its row.
 */
package com.prinono.conring.activity.device;

import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.device.SettingsFlow.pick;
import static com.prinono.conring.activity.device.SettingsFlow.right;
import static com.prinono.conring.activity.device.SettingsFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.prinono.conring.R;
import com.prinono.conring.activity.SingleSelectActivity;
import com.prinono.conring.activity.TwoLineSelectActivity;
import com.prinono.conring.activity.device.safe.AlarmActivity;
import com.prinono.conring.activity.device.safe.AlarmDaysActivity;
import com.prinono.conring.activity.device.safe.SafeProtectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.cloud.CloudStorageHandlers;
import standin.cloud.SettingsHandlers;

/** Job 17: the security settings, each set read back after leaving and opening the screen again. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingTest {
    private SettingsFlow flow;
    /**
     * Set by each test before open or reopen is used, since both tap its safe-setting row.
     */
    private DeviceSettingActivity settings;

    @After
    public void tearDown() {
        if (flow != null) flow.stop();
    }

    private SafeProtectActivity open() {
        tap(settings, R.id.ly_safe_setting);
        SafeProtectActivity safe = flow.next(settings, SafeProtectActivity.class);
        // An empty sensitivity label means the config has not been read yet, so this wait marks
        // the screen as loaded.
        waitUntil("config shown", () -> !right(safe, R.id.item_sensitivity).isEmpty());
        return safe;
    }

    private SafeProtectActivity reopen(SafeProtectActivity safe) {
        safe.onBackPressed();
        // Idling the main looper lets the back press finish before the settings row is tapped
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        return open();
    }

    /** Alarm period and repeat days (AlarmActivity), sensitivity and the motion-alarm switch. */
    @Test
    public void alarmSwitchPeriodAndSensitivity() throws Exception {
        flow = SettingsFlow.start("13900000411", "200000000411", 15);
        settings = flow.openSettings();
        SafeProtectActivity safe = open();
        String[] sens = safe.getResources().getStringArray(R.array.show_sensitive);
        // The camera starts at sensitivity index 1.
        assertEquals(sens[1], right(safe, R.id.item_sensitivity));

        tap(safe, R.id.item_alarm_time);
        AlarmActivity alarm = flow.nextForResult(safe, AlarmActivity.class);
        // Sets 08:00 and 20:00 through the two time pickers.
        setTime(alarm, R.id.alarm_start, 8);
        setTime(alarm, R.id.alarm_end, 20);
        tap(alarm, R.id.rl_days);
        AlarmDaysActivity days = flow.nextForResult(alarm, AlarmDaysActivity.class);
        // After positions 5 and 6 are picked, the period row is expected to show the workday label
        // followed by 08:00~20:00.
        pick(days, R.id.rv_list, 5, 6);
        flow.returnResult(alarm, days);
        alarm.onBackPressed();
        // The alarm screen's result is delivered only after it has been backed out of.
        flow.returnResult(safe, alarm);
        String period = safe.getString(R.string.WORKDAY) + " 08:00~20:00";
        assertEquals(period, right(safe, R.id.item_alarm_time));

        tap(safe, R.id.item_sensitivity);
        SingleSelectActivity select = flow.nextForResult(safe, SingleSelectActivity.class);
        pick(select, 2);
        flow.returnResult(safe, select);
        tap(safe, R.id.iv_item_alarm);
        // The confirmation dialog is accepted only if the alarm switch put one up and it is
        // showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) SettingsFlow.confirm();
        Map<String, Object> config = SettingsHandlers.of(flow.cloud).config(flow.cid);
        // Both values are polled together: warn_enable 0 after the switch tap and sensitivity 2
        // from the picker.
        waitUntil("set", () -> Long.valueOf(0).equals(config.get("warn_enable")) && Long.valueOf(2).equals(config.get("sensitivity")));
        // The begin time is stored in minutes, so 8 o'clock is 8 * 60 = 480.
        assertEquals(8L * 60, config.get("warn_begin_time"));

        SafeProtectActivity again = reopen(safe);
        waitUntil("read back", () -> right(again, R.id.item_sensitivity).equals(sens[2]));
        assertEquals(period, right(again, R.id.item_alarm_time));
        assertFalse(again.findViewById(R.id.iv_item_alarm).isSelected());
    }

    /** Interval, alarm sound, device light, vehicle, face-capture, cry and decibel detection (cloud paid). */
    @Test
    public void detectionSwitchesIntervalSoundAndLight() throws Exception {
        flow = SettingsFlow.start("13900000412", "200000000412", 15);
        CloudStorageHandlers.Plan plan = new CloudStorageHandlers.Plan();
        // A plan that expires a day from now gives the camera paid cloud storage.
        plan.expireSec = System.currentTimeMillis() / 1000 + 86400;
        CloudStorageHandlers.of(flow.cloud).plans.put(flow.cid, plan);
        settings = flow.openSettings();
        // The screen hands the cloud state it read on to the security screen.
        java.lang.reflect.Field cloudOpen = DeviceSettingActivity.class.getDeclaredField("isCloudOpen");
        cloudOpen.setAccessible(true);
        waitUntil("cloud state", () -> {
            try {
                return cloudOpen.getBoolean(settings);
            } catch (IllegalAccessException e) {
                // Wrapping the exception makes a reflection failure fail the test instead of
                // vanishing inside the poll.
                throw new AssertionError(e);
            }
        });
        SafeProtectActivity safe = open();
        tap(safe, R.id.item_interval);
        SingleSelectActivity interval = flow.nextForResult(safe, SingleSelectActivity.class);
        pick(interval, 2);
        flow.returnResult(safe, interval);
        tap(safe, R.id.item_sounds);
        SingleSelectActivity sound = flow.nextForResult(safe, SingleSelectActivity.class);
        pick(sound, 3);
        flow.returnResult(safe, sound);
        int[] switches = {R.id.iv_device_light, R.id.iv_car_detect, R.id.iv_face_capture, R.id.iv_cry_detect, R.id.iv_decibel_detect};
        // Each switch is tapped once, and the read-back later expects every one of them selected.
        for (int id : switches) tap(safe, id);
        tap(safe, R.id.decibel_sensitivity);
        SingleSelectActivity decibel = flow.nextForResult(safe, SingleSelectActivity.class);
        pick(decibel, 0);
        flow.returnResult(safe, decibel);
        // Interval index 2 is shown as 120 followed by the unit text.
        String intervalText = "120" + safe.getString(R.string.REPEAT_TIME_ALARM);
        String soundText = safe.getString(R.string.alarm_soundl_4);
        String low = safe.getString(R.string.SENSITIVI_LOW);
        // Eight requests under 20202 match the sets made: interval, sound, five switches and the
        // decibel level.
        waitUntil("sets answered", () -> right(safe, R.id.item_interval).equals(intervalText)
                && right(safe, R.id.item_sounds).equals(soundText) && flow.cloud.count(20202) >= 8);

        SafeProtectActivity again = reopen(safe);
        waitUntil("read back", () -> right(again, R.id.item_interval).equals(intervalText)
                && right(again, R.id.item_sounds).equals(soundText) && right(again, R.id.decibel_sensitivity).equals(low));
        for (int id : switches) assertTrue(again.findViewById(id).isSelected());
    }

    /**
     * Motion tracking with its sensitivity, speed and reset; person detection then asks to turn
     * tracking off; cry detection without cloud storage offers the cloud instead and stays off.
     */
    @Test
    public void motionTrackingAndPersonDetection() throws Exception {
        flow = SettingsFlow.start("13900000413", "200000000413", 15);
        settings = flow.openSettings();
        SafeProtectActivity safe = open();
        tap(safe, R.id.iv_motion_track);
        // The speed row becoming visible is the sign that tracking is on.
        waitUntil("tracking on", () -> safe.findViewById(R.id.item_motion_track_speed).getVisibility() == View.VISIBLE);
        tap(safe, R.id.item_motion_track_sensitivity);
        SingleSelectActivity level = flow.nextForResult(safe, SingleSelectActivity.class);
        pick(level, 2);
        flow.returnResult(safe, level);
        tap(safe, R.id.item_motion_track_speed);
        SingleSelectActivity speed = flow.nextForResult(safe, SingleSelectActivity.class);
        pick(speed, 0);
        flow.returnResult(safe, speed);
        assertTrue(safe.findViewById(R.id.motion_track_reset).isShown());
        tap(safe, R.id.motion_track_reset);
        TwoLineSelectActivity reset = flow.nextForResult(safe, TwoLineSelectActivity.class);
        // Reset index 1 is expected to read back as the last-location label.
        pick(reset, 1);
        flow.returnResult(safe, reset);
        // At least two requests counted under 20202 by now for the tracking settings.
        waitUntil("tracking set", () -> flow.cloud.count(20202) >= 2);

        assertTrue(safe.findViewById(R.id.item_person_detect).isShown());
        tap(safe, R.id.iv_person_detect);
        // Person detection asks to turn tracking off while tracking is on; confirming it is what
        // leaves tracking unselected after reopening.
        waitUntil("conflict asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        SettingsFlow.confirm();
        tap(safe, R.id.iv_cry_detect);
        // No cloud plan exists in this test, so the cry switch is unselected right after the tap.
        assertFalse(safe.findViewById(R.id.iv_cry_detect).isSelected());
        // At least four counted requests once person detection has been set.
        waitUntil("person set", () -> flow.cloud.count(20202) >= 4);

        SafeProtectActivity again = reopen(safe);
        waitUntil("read back", () -> again.findViewById(R.id.iv_person_detect).isSelected()
                && right(again, R.id.item_motion_track_sensitivity).equals(safe.getString(R.string.SENSITIVI_HIGHT))
                && right(again, R.id.item_motion_track_speed).equals(safe.getString(R.string.SENSITIVI_LOW))
                && right(again, R.id.motion_track_reset).equals(safe.getString(R.string.last_location)));
        assertFalse(again.findViewById(R.id.iv_motion_track).isSelected());
    }

    /** A battery camera (alarm period, no interval) keeps its alarm period row once the config is read. */
    @Test
    public void alarmPeriodWithoutInterval() throws Exception {
        flow = SettingsFlow.start("13900000415", "270000000415", 27);
        settings = flow.openSettings();
        SafeProtectActivity safe = open();
        // open has already waited for the config, so the row's visibility is checked at once.
        assertEquals(View.VISIBLE, safe.findViewById(R.id.item_alarm_time).getVisibility());
    }

    /** Face alarm (gun-ball camera): confirmed, then its registered-face switch; both read back. */
    @Test
    public void faceAlarm() throws Exception {
        flow = SettingsFlow.start("13900000414", "260000000414", 26);
        settings = flow.openSettings();
        SafeProtectActivity safe = open();
        assertFalse(safe.findViewById(R.id.iv_face_alarm).isSelected());
        tap(safe, R.id.iv_face_alarm);
        // Face alarm asks for confirmation before turning on; its sub-items become visible
        // afterwards.
        SettingsFlow.confirm();
        waitUntil("face alarm on", () -> safe.findViewById(R.id.ll_items).getVisibility() == View.VISIBLE);
        tap(safe, R.id.iv_register_face_alarm);
        waitUntil("set", () -> flow.cloud.count(20202) >= 2);

        SafeProtectActivity again = reopen(safe);
        waitUntil("read back", () -> again.findViewById(R.id.iv_face_alarm).isSelected()
                && again.findViewById(R.id.iv_register_face_alarm).isSelected());
        assertEquals(View.VISIBLE, again.findViewById(R.id.sub_face_alarm).getVisibility());
    }

    /**
     * Taps the row, sets the given hour with minute 0 on the picker dialog, presses its positive
     * button, and idles the main looper so the time reaches the alarm screen before the next step.
     */
    private static void setTime(AlarmActivity alarm, int row, int hour) {
        tap(alarm, row);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
