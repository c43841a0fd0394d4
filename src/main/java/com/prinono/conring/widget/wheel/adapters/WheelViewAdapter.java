package com.prinono.conring.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Base of the wheel adapters: the item texts and the item the wheel shows as current.
 */
public abstract class WheelViewAdapter {
    protected Context context;
    protected int current;
    private final DataSetObservable observable = new DataSetObservable();

    protected WheelViewAdapter(Context context, int current) {
        this.context = context;
        this.current = current;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /** Colour of the text of the item at index; the current item is drawn stronger. */
    public abstract int getItemTextColor(int index);

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrent() {
        return current;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
