/*
 * Draws a vertical picker showing the adapter's item texts in rows centred on the current item,
 * and changes that item as the user drags. Drag movement builds up in scrollOffset, which shifts
 * the drawn rows. Each full item height crossed steps the item through setCurrentItem, which
 * clamps the index and notifies every listener. Adapter data changes only cause a redraw, through
 * dataObserver. Lifting the finger drops any partial offset so the rows snap back.
 */
package com.prinono.conring.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.prinono.conring.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows the adapter's items around the current one; dragging up or down moves
 * the current item one row per item height and tells each OnWheelChangedListener.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The row height in pixels, 2.2 times the 16 sp text size. It sets both the measured height
     * (five rows plus padding) and the drag distance for each item step.
     */
    private final int itemHeight;
    private float lastY;
    /**
     * The pixels the rows are shifted by an unfinished drag. After each move it is smaller than
     * one itemHeight, and it is reset to zero on release.
     */
    private float scrollOffset;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (paint.getTextSize() * 2.2f);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current adapter triggers
     * redraws; currentItem is left as it was.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null) {
            return;
        }
        float centerY = getHeight() / 2f + scrollOffset;
        // Half of ascent plus descent is the baseline shift that centres the text vertically on a
        // row's centre.
        float textOffset = (paint.descent() + paint.ascent()) / 2f;
        // One row beyond the five visible ones is drawn on each side (i runs from -3 to 3), so
        // rows sliding in during a drag are already painted; any row for which getItemText gives
        // null is skipped.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            CharSequence text = viewAdapter.getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            paint.setColor(viewAdapter.getItemTextColor(currentItem + i));
            canvas.drawText(text.toString(), getWidth() / 2f, centerY + i * itemHeight - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // A downward drag (positive offset) steps to the previous item. With itemHeight
                // 40, an offset of 90 steps back twice and leaves 10. If setCurrentItem could not
                // move because an end was reached, the offset is cleared so the loop stops.
                while (Math.abs(scrollOffset) >= itemHeight) {
                    int step = scrollOffset > 0 ? -1 : 1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    scrollOffset += step * itemHeight;
                    if (before == currentItem) {
                        scrollOffset = 0;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
