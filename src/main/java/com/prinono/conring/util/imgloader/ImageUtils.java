/*
 * Static helpers that load a URL into an ImageView with Glide, keeping both the original and
 * transformed images in the disk cache. The two loadHead overloads crop the image to a circle and
 * differ in the placeholder and in logging. showImage center-crops the image instead.
 */
package com.prinono.conring.util.imgloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.prinono.conring.R;
import com.ys.module.log.LogUtils;

public class ImageUtils {
    public static void loadHead(Context context, String url, ImageView imageView) {
        // The placeholder is the fixed default head icon, shown until the load completes.
        final RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.mipmap.ico_default_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url + "")
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadHead(Context context, String url, ImageView imageView, int imgError) {
        LogUtils.e("debug===url====>" + url);
        final RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(imgError)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void showImage(Context context, ImageView img, String url, int defultId) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(defultId).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(img);
    }
}
