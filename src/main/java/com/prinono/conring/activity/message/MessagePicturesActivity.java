/*
 * Shows a device's message pictures in a ViewPager, one page per picture, and lets the user save
 * the current picture or download its clip. init reads cid, time, sub_index, isCloudOpen and
 * to2Image from the Intent, builds PicDetailPagerAdapter for the cid and turns to the starting
 * page found through MessageProvider. The same provider maps each page index back to a
 * MessageStruct, which both the title and the download dialog use. SaveShotPhotoRunnable writes a
 * saved picture on the thread pool and reports back through mHandler on the main thread.
 */
package com.prinono.conring.activity.message;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prinono.conring.R;
import com.prinono.conring.activity.message.adapter.PicDetailPagerAdapter;
import com.prinono.conring.activity.message.dialog.CloudDownloadutils;
import com.prinono.conring.activity.message.dialog.DownloadMsgDialog;
import com.prinono.conring.util.imgloader.SaveShotPhotoRunnable;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.ys.module.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The pictures of one device's messages, one page each, starting at the first picture of the
 * message whose time (s) was passed; the current picture can be saved, and with cloud storage
 * open the message's clip downloaded.
 */
public class MessagePicturesActivity extends BaseActivity {
    private ViewPager pager;
    private TextView tvTitle;
    private String cid;
    private boolean isCloudOpen;
    /**
     * df names saved files by the current time to the second; titleFormat shows a message time to
     * the minute.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Told on the main thread when a picture was saved; the gallery is told of the new file.
     */
    private final Handler mHandler = new Handler(msg -> {
        // msg.obj must be a SaveShotPhoto; its mPath, the written file, is what the system
        // broadcast announces.
        SaveShotPhotoRunnable.SaveShotPhoto obj = (SaveShotPhotoRunnable.SaveShotPhoto) msg.obj;
        ToastUtil.showSuccessToast(MessagePicturesActivity.this, getString(R.string.SAVED_PHOTOS));
        Utils.sendBroad2System(MessagePicturesActivity.this, obj.mPath);
        return true;
    });

    @Override
    protected int setLayoutId() {
        return R.layout.activity_message_pictures;
    }

    @Override
    protected void init() {
        pager = findViewById(R.id.pic_pager);
        tvTitle = findViewById(R.id.title);
        cid = getIntent().getStringExtra("cid");
        // A missing time reads as 0. If no message matches, first is null and the pager starts at
        // page 0.
        long time = getIntent().getLongExtra("time", 0);
        int subIndex = getIntent().getIntExtra("sub_index", 0);
        isCloudOpen = getIntent().getBooleanExtra("isCloudOpen", false);
        PicDetailPagerAdapter adapter = new PicDetailPagerAdapter(cid, getIntent().getBooleanExtra("to2Image", false));
        pager.setAdapter(adapter);
        MessageProvider.MessageStruct first = MessageProvider.getInstance().getMessageStructByContentTime(cid, time);
        // Pages run across all pictures of the cid, so a message whose first picture is page 5
        // with sub_index 2 opens page 7. If no message matches the time, sub_index is ignored and
        // start is 0.
        int start = first == null ? 0 : first.position + subIndex;
        // An index at or past the adapter's count leaves the pager on its first page.
        if (start < adapter.getCount()) {
            pager.setCurrentItem(start, false);
        }
        // The listener is added only afterwards, so the title of the opening page is set here by
        // hand.
        showTitle(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.download).setOnClickListener(v -> showDownload());
    }

    private void showTitle(int position) {
        MessageProvider.MessageStruct struct = MessageProvider.getInstance().getMessageStructByContentIndex(cid, position);
        // MessageStruct.time is in seconds, hence the multiplication; for example 90 becomes 90000
        // ms. A page without a struct gets an empty title.
        tvTitle.setText(struct == null ? "" : titleFormat.format(new Date(struct.time * 1000L)));
    }

    private void showDownload() {
        // position and struct are fixed when the dialog opens, so both actions work on that page
        // even if the pager moves behind the dialog.
        final int position = pager.getCurrentItem();
        final MessageProvider.MessageStruct struct = MessageProvider.getInstance().getMessageStructByContentIndex(cid, position);
        // Without a struct there is nothing to save or download, so no dialog opens.
        if (struct == null) {
            return;
        }
        DownloadMsgDialog dialog = new DownloadMsgDialog(this, isCloudOpen);
        dialog.setCallback(new DownloadMsgDialog.Callback() {
            @Override
            public void downloadPic() {
                // The name is the current time to the second, then the page index, then .png, so
                // saves of different pages in the same second get different names. The folder
                // comes from PathGetter.
                String path = PathGetter.getJiaFeiGouPhotos() + df.format(new Date()) + position + ".png";
                // Runs on the thread pool rather than the main thread; the source is the page's
                // Glide URL as a string.
                ThreadPoolUtils.execute(new SaveShotPhotoRunnable(struct.glideUrl.toStringUrl(), path, mHandler, 0xFF) {
                    @Override
                    public Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycler) {
                        // The picture is saved at its own size, not as a thumbnail.
                        return bitMap;
                    }
                });
                // The dialog closes at once; mHandler reports success later.
                dialog.dismiss();
            }

            @Override
            public void downloadVideo() {
                // The clip is looked up by the cid and the message time in seconds, the same value
                // the title is built from.
                CloudDownloadutils.getInstance().downloadVideo(MessagePicturesActivity.this, cid, struct.time);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
