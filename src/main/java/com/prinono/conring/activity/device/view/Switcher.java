package com.prinono.conring.activity.device.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinono.conring.R;

/**
 * Two-tab switch over the video: type 1 picks the stream (0 SD, 1 HD), type 2 the gun-ball channel
 * (0 ball, 1 gun). A tap on the other tab selects it and calls the listener.
 */
public class Switcher extends LinearLayout {

    public interface SwitcherListener {
        void switcher(View v, int tabIndex, int type);
    }

    private final TextView[] tabs = new TextView[2];
    private SwitcherListener listener;
    private int type = 1;
    private int mode = -1;

    public Switcher(Context context) {
        this(context, null);
    }

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 6, 16, 6);
            tab.setBackgroundResource(R.drawable.bg_switcher_tab);
            tab.setOnClickListener(v -> {
                if (index == mode) return;
                setMode(index);
                if (listener != null) listener.switcher(this, index, type);
            });
            tabs[i] = tab;
            addView(tab);
        }
        setType(1);
    }

    public void setType(int type) {
        this.type = type;
        tabs[0].setText(type == 2 ? R.string.switcher_ball : R.string.switcher_sd);
        tabs[1].setText(type == 2 ? R.string.switcher_gun : R.string.switcher_hd);
    }

    public int getType() {
        return type;
    }

    public void setMode(int index) {
        mode = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setSwitcherListener(SwitcherListener listener) {
        this.listener = listener;
    }
}
