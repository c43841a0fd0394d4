package com.prinono.conring.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telberix.agreement.oss.CloudVideo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Time line of cloud recordings: the time under the centre line is the current time, recordings
 * are drawn as blocks, dragging moves the time. "Relative" times are positions (ms) in the play
 * list, which plays the recordings one after another; absolute times are epoch ms.
 */
public class HistoryWheelView extends View {

    public interface HistoryListener {
        /** The user let go of the line at this time. */
        void onHistoryTimeChanged(long timePoint);

        void onScrolling(long scrollTime);
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(SelectionTime selectionTime);
    }

    public static class SelectionTime {
        public long startTime;
        public long endTime;
        public float rectLeft;
        public float rectRight;
    }

    /**
     * Recordings to show. Precision is the seconds one tick stands for, the interval the dp
     * between two ticks.
     */
    public abstract static class HistoryDataAdapter {
        private int precision = 360;
        private long precisionInterval = 10;
        private final List<HistoryWheelView> views = new ArrayList<>();

        public abstract Collection<CloudVideo> getDataSet();

        public void setPrecision(int precision) {
            this.precision = precision;
            notifyDataSetChanged();
        }

        public int getPrecision() {
            return precision;
        }

        public void setPrecisionInterval(long interval) {
            this.precisionInterval = interval;
            notifyDataSetChanged();
        }

        public void notifyDataSetChanged() {
            for (HistoryWheelView v : views) {
                v.onDataChanged();
            }
        }
    }

    /** Half width of the range chosen for download or delete. */
    private static final long SELECTION_HALF = 5 * 60 * 1000L;
    private HistoryDataAdapter adapter;
    private HistoryListener historyListener;
    private final List<SelectionChangeListener> selectionListeners = new ArrayList<>();
    private final List<CloudVideo> videos = new ArrayList<>();
    private long currentTime = System.currentTimeMillis();
    private boolean locked;
    private boolean selection;
    private float lastX;
    private final SelectionTime selectionTime = new SelectionTime();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HistoryWheelView(Context context) {
        this(context, null);
    }

    public HistoryWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setDataAdapter(HistoryDataAdapter adapter) {
        this.adapter = adapter;
        adapter.views.add(this);
        onDataChanged();
    }

    public void setHistoryListener(HistoryListener listener) {
        this.historyListener = listener;
    }

    public void addSelectionChangedListener(SelectionChangeListener listener) {
        selectionListeners.add(listener);
    }

    void onDataChanged() {
        videos.clear();
        if (adapter != null && adapter.getDataSet() != null) {
            videos.addAll(adapter.getDataSet());
        }
        java.util.Collections.sort(videos, (a, b) -> Long.compare(a.begin, b.begin));
        updateSelection();
        invalidate();
    }

    /** True while the user holds the line. */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Moves the line to a play-list position; returns the absolute time there.
     */
    public long setRelativeTime(long relative) {
        long rest = relative;
        long time = currentTime;
        for (CloudVideo v : videos) {
            long d = (long) (v.duration * 1000);
            if (rest <= d) {
                time = v.begin + Math.max(rest, 0);
                break;
            }
            rest -= d;
            time = v.begin + d;
        }
        setCurrent(time);
        return time;
    }

    /**
     * Play-list position of an absolute time; a time between recordings maps to the start of the
     * next one.
     */
    public long getRelativeTime(long time) {
        long relative = 0;
        for (CloudVideo v : videos) {
            long d = (long) (v.duration * 1000);
            if (time < v.begin) {
                break;
            }
            if (time < v.begin + d) {
                return relative + time - v.begin;
            }
            relative += d;
        }
        return relative;
    }

    public long getRelativeTime() {
        return getRelativeTime(currentTime);
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Moves the line to time, or into the first recording after it; notify tells the listener as
     * if the user had let go there.
     */
    public void snapScrollToPosition(long time, boolean notify) {
        long target = time;
        for (CloudVideo v : videos) {
            if (time < v.begin + (long) (v.duration * 1000)) {
                target = Math.max(time, v.begin);
                break;
            }
        }
        setCurrent(target);
        if (notify && historyListener != null) {
            historyListener.onHistoryTimeChanged(target);
        }
    }

    public void enableSelection(boolean enable) {
        selection = enable;
        updateSelection();
        invalidate();
    }

    /**
     * The code's parameters (-1 delete, -2 download; -3) pick no other range: the range is
     * always five minutes either side of the line.
     */
    public void setSelectionParameter(long type, long extra) {
        updateSelection();
    }

    public SelectionTime getSelectionTime() {
        return selectionTime;
    }

    private void setCurrent(long time) {
        currentTime = time;
        updateSelection();
        invalidate();
    }

    private float pxPerMs() {
        int precision = adapter == null ? 360 : adapter.getPrecision();
        long interval = adapter == null ? 10 : adapter.precisionInterval;
        return interval * getResources().getDisplayMetrics().density / (precision * 1000f);
    }

    private void updateSelection() {
        selectionTime.startTime = currentTime - SELECTION_HALF;
        selectionTime.endTime = currentTime + SELECTION_HALF;
        float center = getWidth() / 2f;
        selectionTime.rectLeft = center - SELECTION_HALF * pxPerMs();
        selectionTime.rectRight = center + SELECTION_HALF * pxPerMs();
        if (selection) {
            for (SelectionChangeListener l : selectionListeners) {
                l.onSelectionChanged(selectionTime);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                locked = true;
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setCurrent(currentTime - (long) ((event.getX() - lastX) / pxPerMs()));
                lastX = event.getX();
                if (historyListener != null) {
                    historyListener.onScrolling(currentTime);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                locked = false;
                if (historyListener != null) {
                    historyListener.onHistoryTimeChanged(currentTime);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSelection();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        float scale = pxPerMs();
        int h = getHeight();
        canvas.drawColor(0xFFF2F2F2);
        paint.setColor(0xFF0199FB);
        for (CloudVideo v : videos) {
            float left = center + (v.begin - currentTime) * scale;
            float right = left + (float) (v.duration * 1000 * scale);
            if (right >= 0 && left <= getWidth()) {
                canvas.drawRect(left, h / 3f, right, h, paint);
            }
        }
        if (selection) {
            paint.setColor(0x550199FB);
            canvas.drawRect(selectionTime.rectLeft, 0, selectionTime.rectRight, h, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawRect(center - 1, 0, center + 1, h, paint);
    }
}
