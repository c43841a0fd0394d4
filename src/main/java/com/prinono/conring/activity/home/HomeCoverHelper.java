/*
 * Chooses the home cover image for the enabled scene and builds Glide requests for it. The
 * constructor holds the DeviceFragment weakly and registers with DevicePropsManager for scene
 * changes and with AppConnector for session changes; release() must be called to unregister both.
 * A scene with positive image_id uses a bundled drawable from ClientConstants.home_covers, and
 * otherwise the image is fetched from the web server for the current session. With no known scene,
 * the first bundled cover is used. Nested classes supply a versioned cache key, a background-view
 * target and bitmap transformations that crop or blur the cover.
 */
package com.prinono.conring.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.core.math.MathUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telberix.agreement.AppConnector;
import com.telberix.agreement.Constants;
import com.telberix.agreement.contants.ClientConstants;
import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.msgpack.bean.MsgSceneData;
import com.telberix.agreement.utils.ContextUtils;
import com.prinono.conring.util.BitmapUtil;
import com.ys.module.log.LogUtils;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.List;

public class HomeCoverHelper implements AppConnector.SessionChangedListener, DevicePropsManager.SceneObserver {
    private static final String TAG = "HomeCoverHelper";
    private static final int MAX_RETRY_COUNT = 3;
    private int retryCount = 0;
    public static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;
    private boolean mHasPendingLoadAction;
    /**
     * Set once updateHomeCover first reaches the request builder. After that, an enabled scene id
     * of -1 no longer causes a rebuild.
     */
    private boolean mHasFirstLoadHomeCover = false;

    /**
     * Weak so this helper, which registers itself with the props manager and the connector, does
     * not keep the fragment alive.
     */
    private WeakReference<DeviceFragment> mFragment;

    public HomeCoverHelper(DeviceFragment fragment) {
        mFragment = new WeakReference<>(fragment);
        // Assigned before the observer registration and the first updateHomeCover, which both read
        // it.
        mPropsManager = DevicePropsManager.getInstance();
        mPropsManager.addSceneObserver(this);
        AppConnector.getInstance().addSessionListener(this);
        updateHomeCover();
    }

    /**
     * Maps a scene to the fallback drawable resource id. image_id is 1-based, so it is shifted
     * down by one and clamped into the array. For example, with five covers, image_id 3 selects
     * index 2, 0 or below selects index 0 and 9 selects index 4. An unknown scene also gets index
     * 0.
     */
    public static int buildHomeCoverErrorDrawable(int sceneId) {
        MsgSceneData sceneData = DevicePropsManager.getInstance().getSceneById(sceneId);
        int covers;
        if (sceneData == null) {
            covers = ClientConstants.home_covers[0];
        } else {
            int imageId = sceneData.image_id;
            covers = ClientConstants.home_covers[MathUtils.clamp(imageId - 1, 0, ClientConstants.home_covers.length - 1)];
        }

        return covers;
    }

    private final DevicePropsManager mPropsManager;


    /**
     * Returns quietly once the fragment has been collected.
     */
    public void updateHomeCover() {
        DeviceFragment fragment = mFragment.get();
        if (fragment == null) {
            LogUtils.i("HomeCoverHelper:updateHomeCover activity is null!!!");
            return;
        }
        MsgSceneData enableSceneData = mPropsManager.getEnableSceneData();
        int enableSceneId = mPropsManager.getEnabledSceneId();
        Log.e(TAG, "updateHomeCover: data:"+enableSceneData+",id:"+enableSceneId);
        if (mHasFirstLoadHomeCover && enableSceneId == -1) {
            //if the covers has load , and not init. will not really init next time.
            return;
        }
        mHasFirstLoadHomeCover = true;
        // The first call always gets here, even with no enabled scene, so the default cover
        // request is built at least once.
        buildHomeCoverRequestWithContext(fragment.getContext(), enableSceneId);




    }

    @Override
    public void onSessionStatusChanged(String session, boolean connect, int result, String address) {
        // The server URL carries the session id, so a pending load is redone only after a
        // successful connect, with the retry counter reset first.
        if (connect && mHasPendingLoadAction) {
            retryCount = 0;
            updateHomeCover();
        }
    }

    /**
     * Undoes both registrations made in the constructor; call it when the fragment no longer needs
     * the helper.
     */
    public void release() {
        AppConnector.getInstance().removeSessionListener(this);
        mPropsManager.removeSceneObserver(this);
    }

    @Override
    public void onSceneDeleted(int sceneId) {

    }

    @Override
    public void onSceneError(int errorId, String message) {

    }

    @Override
    public void onEnabledSceneChanged(int sceneId, MsgSceneData sceneData) {
        updateHomeCover();
    }

    @Override
    public void onSceneListChanged(List<MsgSceneData> sceneDataList, long version) {

    }

    /**
     * Uses the context from ContextUtils, for callers that have no fragment.
     */
    public static RequestBuilder<Drawable> buildHomeCoverRequest(int enableSceneId) {
        return buildHomeCoverRequestWithContext(ContextUtils.getContext(), enableSceneId);
    }

    /**
     * Has three outcomes. An unknown scene gives the first bundled cover with full disk caching. A
     * positive image_id gives the clamped bundled cover, and otherwise the server image is loaded.
     * Both scene cases skip the disk and memory caches, so the image is loaded afresh each time.
     * Glide.with receives the ContextUtils context in every branch.
     */
    private static RequestBuilder<Drawable> buildHomeCoverRequestWithContext(Context context, int enableSceneId) {
        String session = AppConnector.getInstance().getSession();
        MsgSceneData sceneData = DevicePropsManager.getInstance().getSceneById(enableSceneId);
        if (sceneData == null) {
            int covers = ClientConstants.home_covers[0];
            // 禁用动画，缓存所有数据
            return Glide.with(ContextUtils.getContext())
                    .load(covers)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        boolean isUseImageId;
        // Session and scene id travel in the query string, so this URL is tied to the current
        // session.
        String coverUrl = "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT +
                "/index.php?sessid=" + session + "&mod=client&act=get_scene_image&scene_id=" + enableSceneId;
        HomeCoverGlideUrl url = new HomeCoverGlideUrl(coverUrl, enableSceneId, Constants.WEB_ADDR, Constants.WEB_PORT, sceneData.vid);
        int imageId = sceneData.image_id;
        int covers = ClientConstants.home_covers[MathUtils.clamp(imageId - 1, 0, ClientConstants.home_covers.length - 1)];
        // image_id of 0 or less selects the server image; positive values select the bundled
        // cover.
        isUseImageId = sceneData.image_id > 0;

        return Glide.with(ContextUtils.getContext())
                .load(isUseImageId ? covers : url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    /**
     * The cache key drops the URL and its session id and uses address, port, scene id and the
     * scene's vid instead. The same scene image thus keys alike across sessions and changes key
     * when vid changes. For example, host "h", port 80, scene 5 and vid 2 give
     * "HomeCoverGlideUrl-h-80-5-2".
     */
    private static class HomeCoverGlideUrl extends GlideUrl {
        private int mSceneId;
        private String mAddress;
        private int mPort;
        private int mSceneVersion;

        public HomeCoverGlideUrl(String url, int sceneId, String address, int port, int sceneVersion) {
            super(url);
            mSceneId = sceneId;
            mAddress = address;
            mPort = port;
            mSceneVersion = sceneVersion;
        }

        @Override
        public String getCacheKey() {
            return "HomeCoverGlideUrl-" + mAddress + "-" + mPort + "-" + mSceneId + "-" + mSceneVersion;
        }
    }

    /**
     * Loads the drawable into a view's background instead of an ImageView source. As a
     * Transition.ViewAdapter it lets a transition swap backgrounds, and sets the background
     * directly when there is no transition or the transition declines.
     */
    private static class BackgroundDrawableTarget extends ViewTarget<View, Drawable> implements Transition.ViewAdapter {
        public BackgroundDrawableTarget(View view) {
            super(view);
        }

        @Override
        public Drawable getCurrentDrawable() {
            return view.getBackground();
        }

        @Override
        public void setDrawable(Drawable drawable) {
            view.setBackgroundDrawable(drawable);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (transition == null || !transition.transition(resource, this)) {
                view.setBackgroundDrawable(resource);
            }
        }

        @Override
        public void onLoadStarted(Drawable placeholderDrawable) {
            super.onLoadStarted(placeholderDrawable);
        }

        @Override
        public void onLoadFailed(Drawable error) {
            super.onLoadFailed(error);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }
    }

    /**
     * Takes the top quarter of the source at full width and scales it to the requested size. For a
     * 1080x1920 source and 1080x480 output, the rect (0,0,1080,480) is drawn one to one.
     */
    public static class HomeCoverCutHeightBitmapTransformation extends BitmapTransformation {

        private static final String ID = "com.bumptech.glide.load.resource.bitmap.HomeCoverCutHeightBitmapTransformation";
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // A source with no reported config is drawn into an RGB_565 target.
            Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.RGB_565;
            // A pooled bitmap of the output size is reused when available, otherwise one is
            // allocated.
            Bitmap reused = pool.get(outWidth, outHeight, config);
            if (reused == null) {
                Log.i(TAG, "HomeCoverCutHeightBitmapTransformation transform reuse bitmap is null,recreate new one!");
                reused = Bitmap.createBitmap(outWidth, outHeight, config);
            }
            int sw = toTransform.getWidth();
            int sh = toTransform.getHeight();
            int dw = sw;
            int dh = sh / 4;
            Canvas canvas = new Canvas(reused);
            Paint paint = new Paint(PAINT_FLAGS);
            canvas.drawBitmap(toTransform, new Rect(0, 0, dw, dh), new Rect(0, 0, outWidth, outHeight), paint);
            return reused;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }


        @Override
        public int hashCode() {
            return 1468287890;
        }


    }

    /**
     * Takes the left eighth of the source at full height, stretches it to the output size and
     * blurs the result with BitmapUtil.fastBlur. For an 800x600 source, the rect (0,0,100,600)
     * fills the output before blurring.
     */
    public static class HomeCoverBlurBitmapTransformation extends BitmapTransformation {

        private static final String ID = "com.bumptech.glide.load.resource.bitmap.HomeCoverBlurBitmapTransformation";
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Log.i("AAAAA", "come into BitmapTransformation");
            long t = System.currentTimeMillis();
            Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.RGB_565;
            Bitmap reused = pool.get(outWidth, outHeight, config);
            if (reused == null) {
                Log.i(TAG, "HomeCoverBlurBitmapTransformation transform reuse bitmap is null,recreate new one!");
                reused = Bitmap.createBitmap(outWidth, outHeight, config);
            }
            int sw = toTransform.getWidth();
            int sh = toTransform.getHeight();
            int dw = sw / 8;
            int dh = sh;
            Canvas canvas = new Canvas(reused);
            Paint paint = new Paint(PAINT_FLAGS);
            canvas.drawBitmap(toTransform, new Rect(0, 0, dw, dh), new Rect(0, 0, outWidth, outHeight), paint);
            Bitmap fastBlur = BitmapUtil.fastBlur(reused, 5, 20);
            // Logs the time for the crop, scale and blur together, measured from the start of
            // transform.
            Log.i(TAG, "HomeCoverBlurBitmapTransformation transform cost" + (System.currentTimeMillis() - t) + "ms!");
            return fastBlur;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }

        @Override
        public int hashCode() {
            return -622362450;
        }


    }
}
