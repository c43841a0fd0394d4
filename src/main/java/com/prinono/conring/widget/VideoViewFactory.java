/*
 * Builds one video TextureView from a type code (a WebRTC GLES renderer for 0, a Panoramic360View
 * for 1, a Panoramic360ViewRS for 2) and forwards later calls to it, picking the cast from the
 * stored code. Panorama-only calls are skipped for type 0, and renderer-only calls for the other
 * types. Any other code creates no view. setMountMode, configV360 and onDestroy return early once
 * the view is null, and onDestroy sets it to null, after which getView returns null.
 */
package com.prinono.conring.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;

import com.cylan.panorama.CameraParam;
import com.cylan.panorama.CommonPanoramicView;
import com.cylan.panorama.Panoramic360View;
import com.cylan.panorama.Panoramic360ViewRS;

import org.webrtc.videoengine.ViEAndroidGLES20;
import org.webrtc.videoengine.ViERenderer;

public class VideoViewFactory {
    /**
     * These three codes select the view built in the constructor and the branch taken by every
     * forwarding method.
     */
    public static int VIEW_TYPE_RECTANGLE_0 = 0;
    public static int VIEW_TYPE_ROUND_1 = 1;
    public static int VIEW_TYPE_RS_2 = 2;
    public Context ctx;
    private TextureView playerView;
    private int viewType;

    /**
     * The factory's own MountMode is turned into the matching enum of the panoramic class: WALL
     * stays WALL and any other value becomes TOP.
     */
    public void setMountMode(MountMode mode) {
        if (playerView == null)
            return;
        // VIEW_TYPE_RECTANGLE_0 has no mount mode and is ignored.
        if (viewType == VIEW_TYPE_ROUND_1) {
            ((Panoramic360View) playerView).setMountMode(mode == MountMode.WALL ? Panoramic360View.MountMode.WALL : Panoramic360View.MountMode.TOP);
        } else if (viewType == VIEW_TYPE_RS_2) {
            ((Panoramic360ViewRS) playerView).setMountMode(mode == MountMode.WALL ? Panoramic360ViewRS.MountMode.WALL : Panoramic360ViewRS.MountMode.TOP);
        }
    }

    public VideoViewFactory(Context ctx, int viewType) {
        this.viewType = viewType;
        if (viewType == VIEW_TYPE_RECTANGLE_0) {//矩形
            playerView = ViERenderer.CreateRenderer(ctx, true);
        } else if (viewType == VIEW_TYPE_ROUND_1) {//360
            playerView = new Panoramic360View(ctx);
        } else if (viewType == VIEW_TYPE_RS_2) {
            playerView = new Panoramic360ViewRS(ctx);
        }
    }

    public TextureView getView() {
        return playerView;
    }

    public int getViewType() {
        return viewType;
    }

    public void configV360(CameraParam param) {
        if (playerView == null)
            return;
        if (viewType == VIEW_TYPE_RS_2)
            ((Panoramic360ViewRS) playerView).configV360(param);
        else if (viewType == VIEW_TYPE_ROUND_1)
            ((Panoramic360View) playerView).configV360(param);
    }

    public void onDestroy() {
        if (playerView == null)
            return;
        // These checks go by the view's runtime class, not by the stored type code.
        if (playerView instanceof Panoramic360ViewRS) {
            ((Panoramic360ViewRS) playerView).onDestroy();
        } else if (playerView instanceof Panoramic360View) {
            ((Panoramic360View) playerView).onDestroy();
        } else {
            playerView.removeCallbacks(null);
        }
        // Clearing the reference makes the null guards in setMountMode, configV360 and a repeated
        // onDestroy return early.
        playerView = null;
    }

    public void setPanoramaEventListener(CommonPanoramicView.PanoramaEventListener panoramaEventListener) {
        if (viewType == VIEW_TYPE_RECTANGLE_0) return;
        ((CommonPanoramicView) playerView).setEventListener(panoramaEventListener);
    }

    public void setViEAndroidGLES20Listener(ViEAndroidGLES20.ViEAndroidGLES20Listener aListener) {
        if (viewType != VIEW_TYPE_RECTANGLE_0) return;
        ((ViEAndroidGLES20) playerView).setViEAndroidGLES20Listener(aListener);
    }

    /**
     * One VideoEventListener covers both kinds of view: panoramic views take it as their event
     * listener, while the GLES renderer takes it both as its renderer listener and as its touch
     * listener.
     */
    public void setVideoEventListener(VideoEventListener eventListener) {
        if (viewType != VIEW_TYPE_RECTANGLE_0) {
            ((CommonPanoramicView) playerView).setEventListener(eventListener);
        } else {
            ((ViEAndroidGLES20) playerView).setViEAndroidGLES20Listener(eventListener);
            ((ViEAndroidGLES20) playerView).setOnTouchListener(eventListener);
        }
    }

    public void detectOrientationChange() {
        if (viewType != VIEW_TYPE_RECTANGLE_0) {
            ((CommonPanoramicView) playerView).detectOrientationChange();
        }
    }

    /**
     * The two camera arguments reach only the GLES renderer; panoramic views are given just
     * localTH.
     */
    public void takeSnapshot(boolean localTH, int currentCameralType, int frontCameraCtrlType) {
        if (viewType != VIEW_TYPE_RECTANGLE_0) {
            ((CommonPanoramicView) playerView).takeSnapshot(localTH);
        } else {
            ((ViEAndroidGLES20) playerView).takeSnapshot(localTH, currentCameralType, frontCameraCtrlType);
        }
    }

    public void resetFirstFrameFlag() {
        if (viewType != VIEW_TYPE_RECTANGLE_0) {
            ((CommonPanoramicView) playerView).resetFirstFrameFlag();
        }
    }

    /**
     * Like the other two overloads, this acts only on panoramic views and does nothing for type 0.
     */
    public void loadImage(int resId) {
        if (viewType != VIEW_TYPE_RECTANGLE_0) {
            ((CommonPanoramicView) playerView).loadImage(resId);
        }
    }

    public void loadImage(Bitmap b) {
        if (viewType != VIEW_TYPE_RECTANGLE_0) {
            ((CommonPanoramicView) playerView).loadImage(b);
        }
    }

    public void loadImage(String path) {
        if (viewType != VIEW_TYPE_RECTANGLE_0) {
            ((CommonPanoramicView) playerView).loadImage(path);
        }
    }

    public interface VideoEventListener extends CommonPanoramicView.PanoramaEventListener, ViEAndroidGLES20.ViEAndroidGLES20Listener, View.OnTouchListener {

    }

    /**
     * Kept apart from the two library enums so callers need not know which panoramic class was
     * built; setMountMode translates it.
     */
    public enum MountMode {
        TOP, WALL
    }
}
