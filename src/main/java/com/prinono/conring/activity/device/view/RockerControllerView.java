package com.prinono.conring.activity.device.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pan/tilt joystick: a ring with a bar the finger drags. While the bar touches the ring it reports
 * the angle (degrees, 0 = right, counter-clockwise) and the edge it slides on (1 right, 2 up, 3 left,
 * 4 down); lifting the finger reports the end.
 */
public class RockerControllerView extends View {

    public interface OnEdgeChangeCallback {
        void onRockerEdgeChanged(float angle, int edgeSlide);

        void onRockerEdgeLocked(float angle, int edgeSlide);

        void onRockerEnd();

        void onRockerDirectionLimit(float angle, int edgeSlide);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnEdgeChangeCallback callback;
    private boolean barEnabled = true;
    private float barX = -1, barY = -1;
    private int lastEdge;

    public RockerControllerView(Context context) {
        this(context, null);
    }

    public RockerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRockerEdgeCallback(OnEdgeChangeCallback callback) {
        this.callback = callback;
    }

    public void setRockerBarEnabled(boolean enabled) {
        barEnabled = enabled;
        setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(barEnabled ? Color.DKGRAY : Color.GRAY);
        canvas.drawCircle(barX < 0 ? cx : barX, barY < 0 ? cy : barY, r / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!barEnabled) return false;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - cx, dy = cy - event.getY();
                double dist = Math.hypot(dx, dy);
                float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                float reach = r * 2 / 3;
                if (dist > reach) {
                    dx = (float) (dx * reach / dist);
                    dy = (float) (dy * reach / dist);
                }
                barX = cx + dx;
                barY = cy - dy;
                int edge = dist >= reach ? edgeOf(angle) : 0;
                if (callback != null && edge != 0) {
                    if (edge != lastEdge) {
                        callback.onRockerEdgeChanged(angle, edge);
                    } else {
                        callback.onRockerEdgeLocked(angle, edge);
                    }
                }
                lastEdge = edge;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                barX = barY = -1;
                lastEdge = 0;
                invalidate();
                if (callback != null) callback.onRockerEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    static int edgeOf(float angle) {
        if (angle >= 315 || angle < 45) return 1;
        if (angle < 135) return 2;
        if (angle < 225) return 3;
        return 4;
    }
}
