/*
 * Stand-in for zxing's Android capture handler (com.google.zxing.decoding.CaptureActivityHandler),
 * which no registry serves. It starts the preview of the stand-in camera, which yields no frames,
 * so it never calls handleDecode; quitSynchronously stops it.
 */
package com.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.camera.CameraManager;
import com.prinono.conring.activity.device.addDevice.ScanAddActivity;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
    private final ScanAddActivity activity;

    public CaptureActivityHandler(ScanAddActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        CameraManager.get().startPreview();
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        removeCallbacksAndMessages(null);
    }
}
