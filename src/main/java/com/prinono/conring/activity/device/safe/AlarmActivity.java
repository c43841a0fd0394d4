package com.prinono.conring.activity.device.safe;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.telberix.agreement.contants.ClientConstants;
import com.telberix.agreement.entity.AlarmInfo;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.ys.module.item.YscocoItemRelativiLayout;
import com.ys.module.titlebar.TitleBar;

/**
 * Alarm period of a device: start time, end time and the repeat days. Takes the AlarmInfo in
 * ClientConstants.ALARMINFO and hands it back, changed, with RESULT_OK when the screen is left.
 */
public class AlarmActivity extends BaseSessionActivity {

    private static final int TO_SET_DAYS = 1;

    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.alarm_start)
    YscocoItemRelativiLayout alarm_start;
    @BindView(R.id.alarm_end)
    YscocoItemRelativiLayout alarm_end;
    @BindView(R.id.rl_days)
    YscocoItemRelativiLayout rl_days;

    private AlarmInfo alarmInfo;

    /**
     * Label for a 7-digit day mask, Monday first ("1111111" every day, "1111100" working days,
     * "0000011" weekend); 0 when no label fits and the days are to be listed one by one.
     */
    public static int getDaysHint(String days) {
        if ("1111111".equals(days)) {
            return R.string.EVERY_DAY;
        } else if ("1111100".equals(days)) {
            return R.string.WORKDAY;
        } else if ("0000011".equals(days)) {
            return R.string.WEEKEND;
        }
        return 0;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void init() {
        tb_title.setTitle(R.string.ALARM_PERIOD_TITLE);
        tb_title.setCallback(new TitleBar.LeftCallback() {
            @Override
            public void leftClick(View v) {
                onBackPressed();
            }
        });
        alarmInfo = getIntent().getParcelableExtra(ClientConstants.ALARMINFO);
        if (alarmInfo == null) {
            alarmInfo = new AlarmInfo();
        }
        alarm_start.setOnClickListener(v -> pickTime(true));
        alarm_end.setOnClickListener(v -> pickTime(false));
        rl_days.setOnClickListener(v -> startActivityForResult(new Intent(this, AlarmDaysActivity.class)
                .putExtra(ClientConstants.ALARM_WEEKS, alarmInfo.days)
                .putExtra("title", getString(R.string.REPEAT)), TO_SET_DAYS));
        showValues();
    }

    private void showValues() {
        alarm_start.setRightText(alarmInfo.startTime);
        alarm_end.setRightText(alarmInfo.endTime);
        String days = String.format("%7s", Integer.toBinaryString(alarmInfo.days & 0x7f)).replace(' ', '0');
        int hint = getDaysHint(days);
        if (hint != 0) {
            rl_days.setRightText(hint);
        } else {
            String[] weeks = getResources().getStringArray(R.array.show_weeks);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < weeks.length; i++) {
                if (AlarmInfo.isSelectedDay(alarmInfo.days, i)) {
                    sb.append(sb.length() == 0 ? "" : "、").append(weeks[i]);
                }
            }
            rl_days.setRightText(sb.length() == 0 ? getString(R.string.NO_SET) : sb.toString());
        }
    }

    private void pickTime(boolean start) {
        int minutes = AlarmInfo.parseTime(start ? alarmInfo.startTime : alarmInfo.endTime);
        new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            String time = AlarmInfo.parse2Time(hourOfDay * 60 + minute);
            if (start) {
                alarmInfo.startTime = time;
            } else {
                alarmInfo.endTime = time;
            }
            showValues();
        }, minutes / 60, minutes % 60, true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_SET_DAYS && resultCode == RESULT_OK && data != null) {
            alarmInfo.days = data.getIntExtra(ClientConstants.ALARM_WEEKS, alarmInfo.days);
            showValues();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra(ClientConstants.ALARMINFO, alarmInfo));
        super.onBackPressed();
    }
}
