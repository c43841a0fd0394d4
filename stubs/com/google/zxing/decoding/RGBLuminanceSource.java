/*
 * Stand-in for zxing's Android helper com.google.zxing.decoding.RGBLuminanceSource (a luminance
 * source over an android Bitmap), which no registry serves. It reads the bitmap's pixels and
 * hands them to zxing core's own RGBLuminanceSource, so a QR image really decodes.
 */
package com.google.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class RGBLuminanceSource extends LuminanceSource {
    private final LuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        this(pixelsOf(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    private RGBLuminanceSource(int[] pixels, int width, int height) {
        this(new com.google.zxing.RGBLuminanceSource(width, height, pixels));
    }

    private RGBLuminanceSource(LuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    private static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return source.isCropSupported();
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        return new RGBLuminanceSource(source.crop(left, top, width, height));
    }
}
