package com.prinono.conring.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label over the chosen range of the time line: its start and end, placed at the range's left edge.
 */
public class TimeView extends TextView {
    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(float rectLeft, float rectRight, String start, String end) {
        setText(start + " - " + end);
        setTranslationX(Math.max(0, rectLeft));
    }
}
