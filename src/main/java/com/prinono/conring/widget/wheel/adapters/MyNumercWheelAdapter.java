package com.prinono.conring.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Color;

/**
 * Wheel adapter over the numbers min..max, each printed with format (e.g. "%02d"); the current
 * item is drawn in the colour resource given.
 */
public class MyNumercWheelAdapter extends WheelViewAdapter {
    private final int min;
    private final int max;
    private final String format;
    private final int colorRes;

    public MyNumercWheelAdapter(Context context, int min, int max, String format, int colorRes) {
        super(context, 0);
        this.min = min;
        this.max = max;
        this.format = format;
        this.colorRes = colorRes;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = min + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemTextColor(int index) {
        return index == current ? context.getResources().getColor(colorRes) : Color.GRAY;
    }
}
