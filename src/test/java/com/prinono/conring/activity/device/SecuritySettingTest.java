package com.prinono.conring.activity.device;

import static com.prinono.conring.AppStart.waitUntil;
import static com.prinono.conring.activity.device.SettingsFlow.pick;
import static com.prinono.conring.activity.device.SettingsFlow.right;
import static com.prinono.conring.activity.device.SettingsFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.prinono.conring.R;
import com.prinono.conring.activity.SingleSelectActivity;
import com.prinono.conring.activity.device.safe.AlarmActivity;
import com.prinono.conring.activity.device.safe.AlarmDaysActivity;
import com.prinono.conring.activity.device.safe.SafeProtectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.cloud.SettingsHandlers;

/** Job 17: the security settings, each set read back after leaving and opening the screen again. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingTest {
    private SettingsFlow flow;
    private DeviceSettingActivity settings;

    @After
    public void tearDown() {
        if (flow != null) flow.stop();
    }

    private SafeProtectActivity open() {
        tap(settings, R.id.ly_safe_setting);
        SafeProtectActivity safe = flow.next(settings, SafeProtectActivity.class);
        waitUntil("config shown", () -> !right(safe, R.id.item_sensitivity).isEmpty());
        return safe;
    }

    private SafeProtectActivity reopen(SafeProtectActivity safe) {
        safe.onBackPressed();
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
        assertEquals(sens[1], right(safe, R.id.item_sensitivity));

        tap(safe, R.id.item_alarm_time);
        AlarmActivity alarm = flow.nextForResult(safe, AlarmActivity.class);
        setTime(alarm, R.id.alarm_start, 8);
        setTime(alarm, R.id.alarm_end, 20);
        tap(alarm, R.id.rl_days);
        AlarmDaysActivity days = flow.nextForResult(alarm, AlarmDaysActivity.class);
        pick(days, R.id.rv_list, 5, 6);
        flow.returnResult(alarm, days);
        alarm.onBackPressed();
        flow.returnResult(safe, alarm);
        String period = safe.getString(R.string.WORKDAY) + " 08:00~20:00";
        assertEquals(period, right(safe, R.id.item_alarm_time));

        tap(safe, R.id.item_sensitivity);
        SingleSelectActivity select = flow.nextForResult(safe, SingleSelectActivity.class);
        pick(select, 2);
        flow.returnResult(safe, select);
        tap(safe, R.id.iv_item_alarm);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) SettingsFlow.confirm();
        Map<String, Object> config = SettingsHandlers.of(flow.cloud).config(flow.cid);
        waitUntil("set", () -> Long.valueOf(0).equals(config.get("warn_enable")) && Long.valueOf(2).equals(config.get("sensitivity")));
        assertEquals(8L * 60, config.get("warn_begin_time"));

        SafeProtectActivity again = reopen(safe);
        waitUntil("read back", () -> right(again, R.id.item_sensitivity).equals(sens[2]));
        assertEquals(period, right(again, R.id.item_alarm_time));
        assertFalse(again.findViewById(R.id.iv_item_alarm).isSelected());
    }

    private static void setTime(AlarmActivity alarm, int row, int hour) {
        tap(alarm, row);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
