// Stand-in for the vendor SDK's WebRTC renderer factory (org.webrtc.videoengine, served by no
// registry).
package org.webrtc.videoengine;

import android.content.Context;
import android.view.TextureView;

public class ViERenderer {

    public static TextureView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new ViEAndroidGLES20(context);
    }
}
