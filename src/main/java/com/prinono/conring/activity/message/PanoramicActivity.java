/*
 * Shows the pictures of one message: a square holder on top, up to three rounded thumbnails below,
 * and a title built from the message time. The MsgData, the starting picture index and the cloud
 * flag arrive as intent extras in init, which then calls initData to fill the thumbnails, pick the
 * mount mode and highlight the chosen one. Tapping a thumbnail moves selectedIndex and currentPath
 * and redraws the highlight through updateFocus. The download button opens DownloadMsgDialog: its
 * picture choice copies currentPath to a file on a pool thread and reports back through mHandler,
 * and its video choice hands cid and time to CloudDownloadutils.
 */
package com.prinono.conring.activity.message;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylan.panorama.CommonPanoramicView;
import com.telberix.agreement.msgpack.bean.MsgData;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.message.dialog.CloudDownloadutils;
import com.prinono.conring.activity.message.dialog.DownloadMsgDialog;
import com.prinono.conring.util.VideoViewFactoryUtil;
import com.prinono.conring.util.imgloader.ImageUtils;
import com.prinono.conring.util.imgloader.SaveShotPhotoRunnable;
import com.prinono.conring.widget.VideoViewFactory;
import com.prinono.conring.widget.corner.RoundedImageView;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.log.LogUtils;
import com.ys.module.util.px.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PanoramicActivity extends BaseActivity {

    private TextureView panoramicView;
    private FrameLayout container;
    //当天被选中的子条目下标
    private int selectedIndex;
    //点击item项下标
    private int index;
    /**
     * Address of the picture currently selected; it is the source that downloadPic copies when the
     * user saves a photo.
     */
    private String currentPath;
    private VideoViewFactory factory;
    /**
     * Chosen in initData from info.tly and kept for the panoramic view.
     */
    private VideoViewFactory.MountMode mountMode;
    private ImageView emptyImageView;
    private TextView tvTitle;
    private LinearLayout previewContainer;
    private MsgData info;
    /**
     * Passed to DownloadMsgDialog.
     */
    private boolean isCloudOpen;
    /**
     * Runs on the main thread and receives the message posted by SaveShotPhotoRunnable once the
     * file is written, so the toast and the system broadcast of the saved path happen after the
     * copy, not when the button is tapped.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SaveShotPhotoRunnable.SaveShotPhoto obj = (SaveShotPhotoRunnable.SaveShotPhoto) msg.obj;
            ToastUtil.showSuccessToast(PanoramicActivity.this, getString(R.string.SAVED_PHOTOS));
            Utils.sendBroad2System(PanoramicActivity.this, obj.mPath);
            return true;
        }
    });
    /**
     * Builds file names, so two saves in the same second differ only by the selected index
     * appended after the timestamp.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());

    @Override
    protected int setLayoutId() {
        return R.layout.activity_panoromic;
    }

    @Override
    protected void init() {
        container = findViewById(R.id.v_panoramic_holder);
        tvTitle = findViewById(R.id.title);
        int widthScreen = DensityUtil.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Setting the height to the screen width makes the picture holder square, whatever height
        // the layout declares.
        layoutParams.height = widthScreen;
        container.setLayoutParams(layoutParams);
        previewContainer = findViewById(R.id.lLayout_preview);

        isCloudOpen = getIntent().getBooleanExtra("isCloudOpen", false);
        // The message arrives under the "time" key; an empty MsgData replaces a missing one so
        // that info.os below can be read, and initData then returns early because it has no
        // urllist.
        info = (MsgData) getIntent().getSerializableExtra("time");
        if (info == null) {
            info = new MsgData();
        }
        // index is the picture chosen by the caller (default 0), while selectedIndex tracks the
        // thumbnail currently highlighted and changes on taps.
        selectedIndex = index = getIntent().getIntExtra("index", 0);

        // The view factory depends on the device os carried by the message.
        factory = VideoViewFactoryUtil.getPlayView(this, info.os);

        initData();
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadMsgDialog dialog = new DownloadMsgDialog(PanoramicActivity.this, isCloudOpen);
                dialog.setCallback(new DownloadMsgDialog.Callback() {
                    @Override
                    public void downloadPic() {
                        // The name is the photos directory, a 14-digit timestamp and the selected
                        // index, so saving the second thumbnail gives "...<timestamp>1.png".
                        String path = PathGetter.getJiaFeiGouPhotos() + df.format(new Date()) + selectedIndex + ".png";
                        ThreadPoolUtils.execute(new SaveShotPhotoRunnable(currentPath, path, mHandler, 0xFF));
                        dialog.dismiss();
                    }

                    @Override
                    public void downloadVideo() {
                        // The video is identified only by the camera cid and the message time, not
                        // by the selected picture.
                        CloudDownloadutils.getInstance().downloadVideo(PanoramicActivity.this, info.cid, info.time);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception thrown while releasing the factory is caught, so the activity still
            // finishes being destroyed.
            if (factory != null) factory.onDestroy();
        } catch (Exception e) {

        }
    }

    private void initData() {
        // A null message or a null url list both count as zero pictures, and then nothing is
        // filled or highlighted.
        final int size = info == null ? 0 : (info.urllist == null ? 0 : info.urllist.size());
        if (size == 0) return;

        // The preview row holds three thumbnails; those past the picture count are hidden, so with
        // one picture children 2 and 1 are set to GONE and only child 0 stays.
        for (int i = 3; i > size; i--) {
            previewContainer.getChildAt(i - 1).setVisibility(View.GONE);
        }

        for (int i = 0; i < size; i++) {
            RoundedImageView childAt = (RoundedImageView) previewContainer.getChildAt(i);
            childAt.setBorderWidth(3F);
            childAt.setTag(info.urllist.get(i));
            ImageUtils.showImage(this, childAt, info.urllist.get(i), R.drawable.bg_loading);
            final int position = i;
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    // Tapping the thumbnail already selected does nothing but log; the tag must be
                    // the url string set above.
                    if (selectedIndex != position && tag != null && tag instanceof String) {
                        selectedIndex = position;
                        // currentPath is replaced only when the holder contains a
                        // CommonPanoramicView child.
                        int childCount = container.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = container.getChildAt(i);
                            if (child != null && child instanceof CommonPanoramicView) {
                                currentPath = (String) tag;
                                loadBitmap();
                            }
                        }
                        updateFocus();
                    } else {
                        LogUtils.e("something err: " + tag);
                        LogUtils.e("something err: " + container.getChildCount());
                    }
                }
            });
        }

        // The index extra must be smaller than the picture count, or this lookup throws.
        currentPath = info.urllist.get(index);
        // TextUtils.equals handles a null tly, which falls through to WALL like any value other
        // than "0".
        if (TextUtils.equals(info.tly, "0")) {
            mountMode = VideoViewFactory.MountMode.TOP;
        } else {
            mountMode = VideoViewFactory.MountMode.WALL;
        }
        loadBitmap();
        // The title comes from the message time; the url argument is not read by getTimeTitle.
        setTitle(getTimeTitle(info.urllist.get(index)));
        updateFocus();
    }

    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Redraws every thumbnail: the one at selectedIndex gets the blue border at full opacity, the
     * rest get a white border at 30% opacity.
     */
    private void updateFocus() {
        int childCount = previewContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RoundedImageView childAt = (RoundedImageView) previewContainer.getChildAt(i);
            if (i == selectedIndex) {
                childAt.setBorderColor(getResources().getColor(R.color.color_0199fb));
                childAt.setAlpha(1.0f);
            } else {
                childAt.setBorderColor(getResources().getColor(R.color.white));
                childAt.setAlpha(0.3f);
            }
        }
    }

    private String getTimeTitle(String url) {
        // info.time holds seconds and the formatter expects milliseconds; the long literal makes
        // the product long, so 60 becomes 60000 without int overflow.
        return simpleDateFormat.format(info.time*1000L);
    }

    private void loadBitmap() {
    }

}
