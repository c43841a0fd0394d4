/*
 * Supplies a wheel with texts from a fixed array. The item whose index equals the base class's
 * current value is drawn black and all others gray.
 */
package com.prinono.conring.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Color;

/**
 * Wheel adapter over an array of texts; a null array gives an empty wheel.
 */
public class MyWheelViewAdapter extends WheelViewAdapter {
    private final String[] items;

    public MyWheelViewAdapter(Context context, String[] items, int current) {
        // current is stored without a range check, so a value outside the array simply leaves
        // every item gray.
        super(context, current);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes, and every index when items is null, yield null instead of
        // throwing.
        return index >= 0 && index < getItemsCount() ? items[index] : null;
    }

    @Override
    public int getItemTextColor(int index) {
        return index == current ? Color.BLACK : Color.GRAY;
    }
}
