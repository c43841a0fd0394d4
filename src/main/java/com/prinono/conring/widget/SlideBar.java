/*
 * Divides its height into equal cells, one per entry of a fixed 27-entry index ("#" then A to Z),
 * and draws each letter centred horizontally in its cell. Each touch event maps its y position to
 * the cell under it. The letter goes to the listener with a flag telling whether the finger is
 * still down, including the final lift.
 */
package com.prinono.conring.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of letters beside a list; touching a letter reports it so the list can jump.
 */
public class SlideBar extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListenner listenner;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
        this.listenner = listenner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 px gives cells of 540 / 27 = 20 px.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits a quarter cell above the cell's bottom, placing the text roughly
            // in the cell's middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y = 250 in a 540 px view gives 250 / 540 * 27 = 12.5, cut to 12, which is "L".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // A finger dragged above or below the view is clamped to "#" or "Z" instead of indexing
        // outside the array.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // UP and CANCEL report false so the caller can tell that the gesture has ended.
        boolean touching = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        if (listenner != null) {
            listenner.onTouchLetterChange(touching, LETTERS[index]);
        }
        // Consuming every event keeps the move events of the gesture coming to this view.
        return true;
    }

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean isTouch, String letter);
    }
}
