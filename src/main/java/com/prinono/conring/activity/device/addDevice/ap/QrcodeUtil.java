/*
 * Renders a string as a black-and-white QR code bitmap of about 500 by 500 pixels using ZXing. It
 * sets UTF-8 text, error correction level M and a two-module margin. It then copies the encoder's
 * bit matrix pixel by pixel into an ARGB bitmap and returns null if any step throws.
 */
package com.prinono.conring.activity.device.addDevice.ap;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ys.module.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class QrcodeUtil {
    public static Bitmap createZxingqrCode(String content) {
        LogUtils.d("二维码内容：" + content);

        // Initial capacity 16 easily holds the three hints set here.
        Map<EncodeHintType, Object> hints = new HashMap<>(16);

        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//字符集

        // 容错率：M级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);

        //二维码的边距
        hints.put(EncodeHintType.MARGIN, 2); //default is 4

        BitMatrix matrix = null;
        int height = 0;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            //参数含义：编码内容，编码类型（即条码类型：二维码），生成图片宽度,生成图片高度,设置参数
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500, hints);

            // Dimensions are read back from the matrix rather than assumed from the requested
            // size.
            int width = matrix.getWidth();
            height = matrix.getHeight();
            // Row-major pixel array, index h * width + w; with width 500, pixel (w=3, h=2) lands
            // at 1003.
            int[] pixels = new int[width * height];
            // Fully opaque ARGB black and white.
            int black = 0xFF000000;
            int white = 0xFFFFFFFF;
            //循环遍历像素
            for (int h = 0; h < height; h++) {
                int offset = h * width;
                for (int w = 0; w < width; w++) {
                    //比特矩阵中该位置为true时取黑色，否则取白色
                    boolean isBlack = matrix.get(w, h);
                    pixels[offset + w] = isBlack ? black : white;
                }
            }
            //将像素保存成Bitmap
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //参数：像素数组，偏移，行跨度，x，y，宽，高
            bmp.setPixels(pixels, 0, 500, 0, 0, width, height);

            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when encoding or bitmap creation threw, so callers must handle a null
        // bitmap.
        return null;
    }


}
