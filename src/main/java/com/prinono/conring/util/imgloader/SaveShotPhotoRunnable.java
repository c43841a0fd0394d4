/*
 * Downloads an image over HTTP on whatever thread runs it, scales it to 80x80 pixels and writes it
 * to a file path. After a successful save it posts a SaveShotPhoto holding the path and the shot
 * flag to a Handler under the given message code. The constructor reads its settings by position
 * from a varargs array. Undecodable data or an I/O error ends the run quietly without a message.
 */
package com.prinono.conring.util.imgloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.prinono.conring.util.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 保存图片线程
 */
public class SaveShotPhotoRunnable implements Runnable {
    private String url;
    private String mPath;
    private Handler mHandler;
    private int mWhat;
    private boolean isShot;


    /**
     * Arguments must come in this order: url String, file path String, Handler, int message code,
     * then an optional boolean shot flag. A wrong type at any position throws ClassCastException,
     * and fewer than four arguments throws ArrayIndexOutOfBoundsException. isShot stays false when
     * the fifth argument is absent.
     */
    public SaveShotPhotoRunnable(Object... obj) {
        url = (String) obj[0];
        mPath = (String) obj[1];
        mHandler = (Handler) obj[2];
        mWhat = (int) obj[3];
        if (obj.length > 4) {
            isShot = (boolean) obj[4];
        }
    }

    @Override
    public void run() {
        URL bitUrl = null;
        try {
            bitUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) bitUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // A stream that cannot be decoded yields null, so the task ends without a message, and
            // the finally block still closes the stream and connection.
            if (bitmap == null) {
                return;
            }
            bitmap = createBitmapThumbnail(bitmap, false);
            boolean suc = BitmapUtil.saveBitmap2file(bitmap, mPath);
            if (suc) {
                SaveShotPhoto photo = new SaveShotPhoto();
                photo.mPath = mPath;
                photo.isShot = isShot;
                if (null != mHandler) {
                    Message message = mHandler.obtainMessage(mWhat, photo);
                    message.sendToTarget();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Each axis is scaled on its own to 80 pixels, so the aspect ratio is not kept. For example, a
     * 160x40 source gets factors 0.5 and 2.0 and comes out 80x80.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycler) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int newWidth = 80;
        int newHeight = 80;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        if (needRecycler) {
            bitMap.recycle();
        }
        return newBitMap;
    }


    public static class SaveShotPhoto {
        public String mPath;
        public boolean isShot;
    }
}
