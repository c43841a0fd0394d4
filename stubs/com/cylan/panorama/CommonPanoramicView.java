// Stand-in for the vendor's panorama library (com.cylan.panorama, a native OpenGL dewarper no
// registry serves): a plain TextureView that shows the frames drawn into it, answers snapshots with
// the current frame and reports single taps.
package com.cylan.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

/**
 * Draws bitmaps from loadImage into its texture and hands single taps and snapshots to the
 * listener set by setEventListener; a snapshot is the current frame, or a blank 16x9 bitmap when
 * there is none, and is skipped without a listener.
 */
public class CommonPanoramicView extends TextureView {

    public interface PanoramaEventListener {
        void onSingleTap(float x, float y);

        void onSnapshot(Bitmap bitmap, boolean shouldSave);
    }

    protected PanoramaEventListener listener;
    private final GestureDetector detector;

    public CommonPanoramicView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) listener.onSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void setEventListener(PanoramaEventListener listener) {
        this.listener = listener;
    }

    public void detectOrientationChange() {
    }

    public void takeSnapshot(boolean shouldSave) {
        if (listener == null) return;
        Bitmap bitmap = getWidth() > 0 && getHeight() > 0 ? getBitmap() : null;
        if (bitmap == null) bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        listener.onSnapshot(bitmap, shouldSave);
    }

    public void resetFirstFrameFlag() {
    }

    public void loadImage(int resId) {
        loadImage(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void loadImage(String path) {
        loadImage(BitmapFactory.decodeFile(path));
    }

    public void loadImage(Bitmap bitmap) {
        if (bitmap == null || !isAvailable()) return;
        Canvas canvas = lockCanvas();
        if (canvas == null) return;
        canvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        unlockCanvasAndPost(canvas);
    }
}
