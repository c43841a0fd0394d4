/*
 * Stand-in for zxing's Android capture camera driver (com.google.zxing.camera.CameraManager), which
 * no registry serves. The phone camera is a plain stand-in: the driver opens and closes, has no
 * torch, and yields no preview frames, so nothing is ever decoded from it.
 */
package com.google.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private boolean open;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        open = true;
    }

    public void closeDriver() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * No torch on the stand-in camera.
     */
    public boolean setFlashLight(boolean on) {
        return false;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }
}
