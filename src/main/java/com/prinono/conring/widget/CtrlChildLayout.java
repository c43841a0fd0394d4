/*
 * LinearLayout that caps its height at an optional max_height attribute and can enable or disable
 * its leaf views in one call. The cap is read once at inflation and applied in onMeasure.
 */
package com.prinono.conring.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinono.conring.R;

public class CtrlChildLayout extends LinearLayout {

    private int maxHeight;

    /**
     * This constructor skips init, so maxHeight stays 0 and no cap applies.
     */
    public CtrlChildLayout(Context context) {
        super(context);
    }

    public CtrlChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CtrlChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtrlChildLayout);
        // A missing attribute yields 0, which onMeasure treats as no cap.
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.CtrlChildLayout_max_height, 0);
        typedArray.recycle();
    }


    public void setEnableChild(boolean enable) {
        setChildView(this, enable);
    }

    private void setChildView(ViewGroup root, boolean enable) {

        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            // Non-empty groups are descended into but not toggled themselves; empty groups and
            // plain views get setEnabled.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                setChildView((ViewGroup) view, enable);
            } else {
                view.setEnabled(enable);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight != 0) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Takes the smaller of cap and offered size: with a 200 px cap, 500 offered gives 200
            // and 150 offered gives 150.
            heightSize = maxHeight <= heightSize ? maxHeight : heightSize;
            // Forcing EXACTLY makes the layout take that height even when the parent only offered
            // an upper bound.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
