/*
 * Puts a clear icon in the end compound-drawable slot of a text field while it has focus and holds
 * text, and empties the field when a tap is released over that icon. Every constructor calls init.
 * It picks the icon, sets its size, and hooks focus and text changes to updateClear, which
 * rebuilds the end slot from the current state. onTouchEvent reads that slot back, so a tap clears
 * the field only while the icon is shown.
 */
package com.telberix.res.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its end, shown while it has focus and text.
 */
public class EditDelText extends EditText {
    private Drawable mClear;

    public EditDelText(Context context) {
        super(context);
        init();
    }

    public EditDelText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditDelText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the end (right) slot of the left, top, right, bottom array, so an end
        // drawable set in the layout becomes the clear icon.
        mClear = getCompoundDrawables()[2];
        if (mClear == null) {
            mClear = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (mClear != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set once here.
            mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        }
        // A view holds a single focus listener, so a later setOnFocusChangeListener replaces this
        // one and the icon stops following focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClear());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
        // Sets the first state: a new field has no focus, so no icon is shown, even one given in
        // the layout.
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // The other three slots are passed back unchanged.
        setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone runs from width minus total right padding (icon plus drawable padding)
            // to width minus plain right padding; e.g. width 300, padding 10 and a 24 px icon give
            // 266..290.
            int left = getWidth() - getTotalPaddingRight();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                // setText fires afterTextChanged, which hides the icon because the length is now
                // 0; returning true consumes the release.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
