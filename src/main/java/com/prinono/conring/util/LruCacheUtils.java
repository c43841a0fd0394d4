/*
 * Caches bitmaps on two levels: an in-memory LruCache whose limit is counted in bytes, and image
 * files in the app cache directory named key + ".png". Reads try memory first, then disk, and a
 * disk hit is put back into memory. All of the static methods share one static LruCache, which is
 * replaced on each construction and set to null by clearCache. Every method except clearCache and
 * getFileName catches exceptions and only prints them, so on failure callers get null or "" rather
 * than an error.
 */
package com.prinono.conring.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.telberix.agreement.utils.ContextUtils;
import com.ys.module.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 图片缓存
 */
public class LruCacheUtils {
    //用于缓存图片
    private static LruCache<String, Bitmap> mLruCache;

    /**
     * Each construction replaces the shared static cache; MyApp makes the first. Before it, or
     * after clearCache, the methods that use the cache hit a null field, and their catch blocks
     * swallow the failure.
     */
    public LruCacheUtils(Context context) {
        // 初始化memory 缓存空间.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // 使用最大可用内存值的3/8作为图片缓存
        int cacheSize = maxMemory * 3 / 8;

        // With a 256 MB maximum heap (268435456 bytes), the limit is 268435456 * 3 / 8 = 100663296
        // bytes.
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                return bitmap.getByteCount();
            }
        };
    }


    /**
     * 保存图片数据至内存
     *
     * @param key
     * @param bitmap
     */
    public static void savePicToMemory(String key, Bitmap bitmap) {
        try {
            LogUtils.e("key:::::保存图片：："+key);

            mLruCache.put(key, bitmap);
            //并且保存至本地
            File file_dir = ContextUtils.getContext().getCacheDir();
            String fileAbspath = file_dir.getAbsolutePath() + File.separator + getFileName(key);

            // The disk file is written only when none exists yet, so a later save under the same
            // key keeps the old disk copy and updates only memory.
            if (!new File(fileAbspath).exists()) {
                File cacheFile = new File(file_dir, getFileName(key));
                FileOutputStream out = new FileOutputStream(cacheFile);
                // The file is written as JPEG at quality 100, even though getFileName gives it a
                // .png name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从内存中获取数据bitmap
     *
     * @param key
     * @return
     */
    public static Bitmap getPicFromMemory(String key) {
        Bitmap bitmap = null;
        try {
            LogUtils.e("key:::::"+key);
            bitmap = mLruCache.get(key);
            //如果在内存中没有找到，就去本地找

            if (bitmap == null) {
                LogUtils.e("key:::::"+key+"图片未缓存");
                File file_dir = ContextUtils.getContext().getCacheDir();
                String filePath = file_dir.getAbsolutePath() + File.separator + getFileName(key);
                File file = new File(filePath);
                if (file.exists()) {
                    LogUtils.e("key:::::"+key+"有图片");
                    FileInputStream in = new FileInputStream(filePath);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // If decoding fails and returns null, LruCache.put throws on the null value.
                    // The catch swallows it, and the method returns null.
                    mLruCache.put(key, bitmap);

                }
            }else{
                LogUtils.e("key:::::"+key+"图片已缓存");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /***
     * 移除缓存
     *
     * @param key
     * @param deleteFile
     */
    public static void removePicFromMemory(String key, boolean deleteFile) {
        try {
            // Always evicts the memory entry, whatever the value of deleteFile.
            mLruCache.remove(key);
            File file_dir = ContextUtils.getContext().getCacheDir();
            String filePath = file_dir.getAbsolutePath() + File.separator + getFileName(key);
            File file = new File(filePath);
            if (deleteFile && file.exists()) {
                // The disk copy is removed only when deleteFile is set.
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        // Empties the cache and then drops it, so the other methods fail until a new LruCacheUtils
        // is constructed.
        if (mLruCache != null) {
            if (mLruCache.size() > 0) {
                Log.d("CacheUtils", "mMemoryCache.size() " + mLruCache.size());
                mLruCache.evictAll();
                Log.d("CacheUtils", "mMemoryCache.size()" + mLruCache.size());
            }
            mLruCache = null;
        }
    }


    /**
     * Checks the disk copy only, not memory. Returns its absolute path, or null when no file
     * exists.
     */
    public static String isExit(String key) {
        Context context = ContextUtils.getContext();
        //从磁盘中取
        String fileAbspath = context.getCacheDir().getAbsolutePath() + File.separator + getFileName(key);
        if (new File(fileAbspath).exists()) {
            return fileAbspath;
        }
        return null;
    }


    /**
     * Always overwrites the disk file and never touches memory. Returns the file's absolute path,
     * or "" when writing fails.
     */
    public static String saveBitmapLruCache(String key, Bitmap bitmap) {
        String fileName = "";
        try {
            File file_dir = ContextUtils.getContext().getCacheDir();
            fileName = getFileName(key);
            String fileString = file_dir.getAbsolutePath() + File.separator + fileName;

            File cacheFile = new File(file_dir, fileName);
            FileOutputStream out = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return fileString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Example: key "abc" gives "abc.png".
     */
    public static String getFileName(String key) {
        return key + ".png";
    }

}
