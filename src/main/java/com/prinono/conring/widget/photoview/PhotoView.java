/*
 * Lets a picture be zoomed by pinching or double-tapping, and dragged while zoomed. Both gesture
 * detectors either scale the shared zoom matrix through zoomBy or translate it, and apply copies
 * that matrix into the view. At scale 1 the view falls back to FIT_CENTER, so the picture is
 * fitted again. onTouchEvent passes every event to both detectors and consumes it.
 */
package com.prinono.conring.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture that zooms with a pinch or a double tap (1x to 3x) and pans while zoomed.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix zoom = new Matrix();
    /**
     * The current zoom relative to the fitted picture, kept between 1 and MAX_SCALE by zoomBy.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap goes back to 1x when zoomed (for example a factor of 1/2.5 at
                // 2.5x); otherwise it zooms to 2x about the tap point.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) {
                    return false;
                }
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    private void zoomBy(float factor, float x, float y) {
        // The target is clamped first, then the factor actually applied is recomputed. At scale
        // 2.5, a pinch factor of 1.6 would reach 4, so the target is 3 and the matrix is scaled by
        // 3/2.5 = 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (scale == 1f) {
            // Zooming starts from the fitted picture.
            zoom.set(getImageMatrix());
        }
        factor = target / scale;
        scale = target;
        zoom.postScale(factor, factor, x, y);
        apply();
    }

    private void apply() {
        if (scale == 1f) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(new Matrix(zoom));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
