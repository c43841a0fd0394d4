package com.ys.module.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60 s countdown on a "send code" button: while counting the button is disabled and shows the
 * seconds left in countingColor; at the end it shows textRes in color again and is enabled.
 */
public class MyCountTimer extends CountDownTimer {

    private static final long TIME_COUNT = 60 * 1000L;
    private static final long INTERVAL = 1000L;

    private final TextView btn;
    private final int textRes;
    private final int color;
    private final int countingColor;

    public MyCountTimer(TextView btn, int textRes, int color, int countingColor) {
        super(TIME_COUNT, INTERVAL);
        this.btn = btn;
        this.textRes = textRes;
        this.color = color;
        this.countingColor = countingColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setTextColor(countingColor);
        btn.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setTextColor(color);
        btn.setText(textRes);
    }
}
