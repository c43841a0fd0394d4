// Stand-in for the vendor SDK's WebRTC video renderer (org.webrtc.videoengine, native, served by no
// registry): a plain TextureView the JniPlay stand-in draws frames into; a snapshot hands back the
// current frame.
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

public class ViEAndroidGLES20 extends TextureView {

    public interface ViEAndroidGLES20Listener {
        void onSingleTap(float x, float y);

        void onTakeSnapshot(Bitmap bitmap, boolean shouldSave);
    }

    private ViEAndroidGLES20Listener listener;

    public ViEAndroidGLES20(Context context) {
        super(context);
    }

    public void setViEAndroidGLES20Listener(ViEAndroidGLES20Listener listener) {
        this.listener = listener;
    }

    public void takeSnapshot(boolean shouldSave, int w, int h) {
        if (listener == null) return;
        Bitmap bitmap = getWidth() > 0 && getHeight() > 0 ? getBitmap() : null;
        if (bitmap == null) bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        listener.onTakeSnapshot(bitmap, shouldSave);
    }
}
