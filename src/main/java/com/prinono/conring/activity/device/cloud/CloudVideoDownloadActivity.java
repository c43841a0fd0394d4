/*
 * Lists downloaded cloud videos, keeps each row's download state current, and merges an item's
 * fragments into one playable file once they have all arrived. On init, the item records are
 * loaded on an io thread and every OkDownload task is started. Each item's status is then derived
 * from its fragments' progress records. After that, a background loop polls every 2 s and posts
 * messages to a weak-reference handler, which redraws rows or starts a merge. The title-bar button
 * switches between the storage panel and the select/delete panel. All Rx chains sit in one
 * CompositeDisposable, which onDestroy clears after it stops the loop.
 */
package com.prinono.conring.activity.device.cloud;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.device.JFGDevices;
import com.telberix.agreement.liteOrm.entity.VideoDownloadItem;
import com.telberix.agreement.liteOrm.util.VideoDownloadItemServiceImp;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.oss.CloudAPI;
import com.telberix.agreement.oss.CloudVideo;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.FileUtils;
import com.telberix.agreement.utils.MtaManager;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.ThreadPoolUtils;
import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.prinono.conring.activity.device.cloud.adapter.CloudVideoDownloadAdapter;
import com.prinono.conring.dialog.NotifyDialog;
import com.prinono.conring.dialog.ProgressDialogUtil;
import com.prinono.conring.util.DownloaderWrapper;
import com.prinono.conring.util.GsonUtils;
import com.prinono.conring.util.ResolveM3u8Utils;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.ys.module.log.LogUtils;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.toast.ToastTool;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 视频下载模块
 */

public class CloudVideoDownloadActivity extends BaseSessionActivity {

    @BindView(R.id.cloud_video_download_list)
    RecyclerView mCloudVideoDownloadList;
    @BindView(R.id.cloud_video_empty_view)
    View cloudVideoEmptyView;
    @BindView(R.id.tb_title)
    TitleBar tb_title;
    @BindView(R.id.ll_title)
    View ll_title;
    /**
     * Child 0 is the storage readout, which the storage monitor updates only while it is shown;
     * child 1 is the select-all/delete bar used in delete mode.
     */
    @BindView(R.id.cloud_video_bottom_panel_container)
    ViewSwitcher videoBottomPanel;
    @BindView(R.id.cloud_video_select_all)
    TextView cloudVideoSelectAll;
    @BindView(R.id.cloud_video_storage_remain)
    TextView cloudVideoStorageRemain;
    @BindView(R.id.cloud_video_delete)
    TextView cloudVideoDelete;
    /**
     * Divider that refreshViewState hides together with the bottom panel when the list is empty.
     */
    @BindView(R.id.bottom_line)
    View view;

    /**
     * The title button's current text is compared with these two strings to tell whether delete
     * mode is on.
     */
    private String deleteText;
    private String cancelText;

    private CloudVideoDownloadAdapter mCloudVideoDownloadAdapter;
    /**
     * Holds the list fetch, re-download, merge and storage-monitor chains so that onDestroy can
     * end them all with one clear().
     */
    private CompositeDisposable compositeSubscription = new CompositeDisposable();

    /**
     * Refreshed on every storage-monitor tick to whether OkDownload currently holds any task.
     */
    private boolean mHasDownloadingTask = true;

    private Oss oss;

    private String selectAllText;
    private String selectNoneText;
    private String storageRemainText;

    /**
     * cid and from are forwarded unchanged to the player activity when a merged video is opened.
     */
    private String cid;//设备cid
    private int from;//从哪里跳转来的
    private LinearLayoutManager linearLayoutManager;

    /**
     * Kept separately so a repeat fetch can dispose the earlier one, and so the fetch can dispose
     * itself when the list comes back empty.
     */
    private Disposable cloudDownloadListFetcherSubscription;
    /**
     * The same list instance backs the adapter, so every change must be followed by a notify call.
     * Structural changes lock on it because the polling thread copies it.
     */
    private List<VideoDownloadItem> mDownloadItems = new ArrayList<>();

    /**
     * Set only in onDestroy. The polling loop checks it once per pass, so the thread ends after
     * its current 2 s sleep.
     */
    boolean killRunnable = false;

    /**
     * Wires the title button and adapter callbacks and reads the intent extras. It then caches the
     * label strings and starts the list fetch and the storage monitor.
     */
    @Override
    protected void init() {
        tb_title.setTitle(R.string.Cloud_Down);
        tb_title.setRightBtnText(R.string.DELETE);
        // The callback runs only on a click, after the strings below have been cached. Going from
        // DELETE to CANCEL enters selection mode (adapter mode 1, panel child 1); going back
        // restores mode 0 and child 0.
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View view) {
                CharSequence rightText = tb_title.getmRightBtn().getText();
                if (TextUtils.equals(rightText, deleteText)) {
                    tb_title.setRightBtnText(cancelText);
                    // The delete button starts disabled. The check listener enables it once at
                    // least one row is checked.
                    cloudVideoDelete.setEnabled(false);
                    videoBottomPanel.setDisplayedChild(1);
                    mCloudVideoDownloadAdapter.setViewDisplayMode(1);
                } else if (TextUtils.equals(cancelText, rightText)) {
                    tb_title.setRightBtnText(deleteText);
                    videoBottomPanel.setDisplayedChild(0);
                    mCloudVideoDownloadAdapter.setViewDisplayMode(0);
                }

            }
        });
        // Supplies the cloud account and token. A retry returns early while either of them, or the
        // Oss object itself, is null.
        oss = Oss.get();
        from = getIntent().getIntExtra("from", 0);
        cid = getIntent().getStringExtra("cid");
        mCloudVideoDownloadAdapter = new CloudVideoDownloadAdapter(this, mDownloadItems);
        mCloudVideoDownloadAdapter.setOnItemCheckChangedListener(mOnItemCheckChangedListener);
        mCloudVideoDownloadAdapter.setOnItemClickedListener(mOnItemClickedListener);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mCloudVideoDownloadList.setLayoutManager(linearLayoutManager);
        mCloudVideoDownloadList.setAdapter(mCloudVideoDownloadAdapter);
        deleteText = getString(R.string.DELETE);
        cancelText = getString(R.string.CANCEL);
        selectAllText = getString(R.string.SELECT_ALL);
        selectNoneText = getString(R.string.Select_NO);
        storageRemainText = getString(R.string.Memory);
        // The storage monitor starts here too, but it only updates the readout while the bottom
        // panel is visible.
        performCloudVideoDownloadListFetcher();
        performDeviceStorageMonitorAction();
    }

    /**
     * Resumes every download task OkDownload knows about once the session is connected again.
     */
    @Override
    public void connectServer() {
        OkDownload.getInstance().startAll();
    }

    /**
     * On disconnect, each fragment of a downloading item (status 2) that is loading or waiting is
     * paused and written back to the download database as ERROR. The polling loop's next recompute
     * therefore finds a failed fragment and can turn the item into status 4, which offers a retry.
     */
    @Override
    public void disconnectServer() {
        for (int i = 0; i < mDownloadItems.size(); i++) {
            VideoDownloadItem downloadItem = mDownloadItems.get(i);
            if (downloadItem.downloadStatus == 2) {
                List<String> videoFragments = GsonUtils.getList(downloadItem.videoFragments);
                for (String videoFragment : videoFragments) {
                    Progress progress = DownloaderWrapper.getProgress(downloadItem.cid, videoFragment);
                    // Fragments with no progress record, or ones already finished, paused or
                    // failed, are left untouched.
                    if (progress != null && (progress.status == Progress.LOADING || progress.status == Progress.WAITING)) {
                        OkDownload.getInstance().getTask(progress.tag).pause();
                        progress.status = Progress.ERROR;
                        ContentValues values = Progress.buildUpdateContentValues(progress);
                        DownloadManager.getInstance().update(values, progress.tag);
                    }
                }
                // The row is redrawn even when none of its fragments changed. Failed items (status
                // 4) are redrawn as well.
                mCloudVideoDownloadAdapter.notifyItemChanged(i);
            } else if (downloadItem.downloadStatus == 4) {
                mCloudVideoDownloadAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_cloud_video_download;
    }

    /**
     * Keeps the select-all label and the delete button in step with the number of checked rows.
     */
    private CloudVideoDownloadAdapter.OnItemCheckChangeListener mOnItemCheckChangedListener = new CloudVideoDownloadAdapter.OnItemCheckChangeListener() {
        @Override
        public void onItemCheckChanged(int position, boolean checked) {
            LogUtils.d("CloudVideoDownloadActivity:onItemCheckChanged,position:" + position + ",checked:" + checked);
            List<VideoDownloadItem> checkedItems = mCloudVideoDownloadAdapter.getCheckedItems();
            int downloadItemsCount = mCloudVideoDownloadAdapter.getItemCount();
            int checkedItemsCount = checkedItems == null ? 0 : checkedItems.size();
            CharSequence selectAllString = cloudVideoSelectAll.getText();
            // Example: with 3 rows, checking the third makes 3 == 3, so the label switches to
            // "select none". Unchecking one then gives 2 != 3, and the label switches back. Each
            // flag also requires the label to differ from its target, so setText runs only on a
            // real change.
            boolean shouldChangeSelectAllTextToSelectAll = downloadItemsCount != checkedItemsCount && !TextUtils.equals(selectAllString, selectAllText);
            boolean shouldChangeSelectAllTextToSelectNone = downloadItemsCount == checkedItemsCount && TextUtils.equals(selectAllString, selectAllText);
            boolean enableDeleteButton = checkedItemsCount > 0;

            if (shouldChangeSelectAllTextToSelectAll) {
                cloudVideoSelectAll.setText(selectAllText);
            } else if (shouldChangeSelectAllTextToSelectNone) {
                cloudVideoSelectAll.setText(selectNoneText);
            }

            // The button is enabled for one or more checked rows and disabled at zero. setEnabled
            // is called only when that state actually changes.
            if (enableDeleteButton != cloudVideoDelete.isEnabled()) {
                cloudVideoDelete.setEnabled(enableDeleteButton);
            }
        }
    };

    /**
     * Row click, retry and long-press delete callbacks from the adapter.
     */
    private CloudVideoDownloadAdapter.OnItemClickedListener mOnItemClickedListener = new CloudVideoDownloadAdapter.OnItemClickedListener() {
        @Override
        public void onItemClicked(int position, View view, VideoDownloadItem downloadItem) {
            LogUtils.d("CloudVideoDownloadActivity:onItemClicked,position:" + position + ",downloadItem:" + downloadItem);

            // Only merged items (status 7) can be played. Every other status just shows the "no
            // video" toast.
            if (downloadItem.downloadStatus == 7) {
                // A status-7 record can exist while its files are gone, so this checks the disk
                // before opening the player.
                boolean tsFragmentsAllExisted = DownloaderWrapper.checkIsVideoFileExist(downloadItem);

                if (tsFragmentsAllExisted) {
                    Intent intent = new Intent(CloudVideoDownloadActivity.this, CloudVideoPlayerActivity.class);
                    intent.putExtra("download_item", downloadItem);
                    intent.putExtra("from", from);
                    intent.putExtra("cid", cid);
                    startActivity(intent);
                } else {
                    ToastTool.showNormalShort(CloudVideoDownloadActivity.this, R.string.VIDEO_No);
                }
            } else {
                LogUtils.e("无法合成和播放该视频,当前视频还未下载完成");
                ToastTool.showNormalShort(CloudVideoDownloadActivity.this, R.string.VIDEO_No);
            }
        }

        // A retry needs a network connection and at least the minimum free storage before it is
        // attempted.
        @Override
        public void onItemRestoreDown(int position, VideoDownloadItem downloadItem) {
            LogUtils.d("需要重新下载失败的文件");
            if (!NetUtil.isNetworkAvailable(CloudVideoDownloadActivity.this)) {
                ToastUtil.showToast(CloudVideoDownloadActivity.this, getString(R.string.OFFLINE_ERR_1));
                return;
            }
            if (judgeSdcardFree()){
                performCloudVideoCheckerAndReDownload(position, downloadItem);
            }
        }

        // Long-press deletes a single item and shows the empty view once the last item is gone.
        @Override
        public void onLongClickDelete(int position, VideoDownloadItem downloadItem) {
            MtaManager.trackCustomEvent(CloudVideoDownloadActivity.this, "Cloudstorage_DownloadList", "DownloadList_DeleteVideo");
            deleteVideoItem(downloadItem);
            ToastUtil.showToast(CloudVideoDownloadActivity.this, CloudVideoDownloadActivity.this.getString(R.string.DELETED_SUC));
            if (mDownloadItems.size() == 0) {
                refreshViewState();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Running chains, including the storage monitor, retries and merges, are disposed in
        // onDestroy.
    }

    /**
     * Deletes every checked row one by one. The success toast is shown even when nothing was
     * removed.
     */
    @OnClick(R.id.cloud_video_delete)
    void onCloudVideoDeleteClicked() {
        LogUtils.d("CloudVideoDownloadActivity:onCloudVideoDeleteClicked");
        MtaManager.trackCustomEvent(this, "Cloudstorage_DownloadList", "DownloadList_DeleteVideo");
        for (VideoDownloadItem downloadItem : mCloudVideoDownloadAdapter.getCheckedItems()) {
            deleteVideoItem(downloadItem);
        }
        ToastUtil.showToast(CloudVideoDownloadActivity.this, getString(R.string.DELETED_SUC));
        if (mDownloadItems.size() == 0) {
            refreshViewState();
        }

    }

    /**
     * Items that are not in the list are ignored. The item's stored data is deleted on a pool
     * thread, while the list and adapter are updated on the calling thread.
     */
    private void deleteVideoItem(VideoDownloadItem downloadItem) {
        if (mDownloadItems.contains(downloadItem)) {
            ThreadPoolUtils.execute(() -> DownloaderWrapper.deleteDownloadItem(downloadItem));
            int position = mDownloadItems.indexOf(downloadItem);
            // The lock matters because the polling thread copies this list under the same monitor.
            // Without it, the copy could see a half-finished removal.
            synchronized (mDownloadItems) {
                mDownloadItems.remove(position);
            }
            mCloudVideoDownloadAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * When the label reads "select all", every row is selected and the label flips to "select
     * none"; otherwise every row is cleared and the label flips back.
     */
    @OnClick(R.id.cloud_video_select_all)
    void onCloudVideoSelectAllClicked() {
        LogUtils.d("CloudVideoDownloadActivity:onCloudVideoSelectAllClicked");
        CharSequence text = cloudVideoSelectAll.getText();
        boolean select = TextUtils.equals(text, selectAllText);
        mCloudVideoDownloadAdapter.select(select);
        cloudVideoSelectAll.setText(select ? selectNoneText :
                selectAllText);
    }


    /**
     * Returns false and shows a low-storage notice with only an OK button when fewer than 1024
     * bytes are usable under Utils.ROOT_PATH.
     */
    private boolean judgeSdcardFree() {
        File f = new File(Utils.ROOT_PATH);
        if (f.getUsableSpace() < 1024) {
            NotifyDialog dialog = new NotifyDialog(this);
            dialog.hideNegButton();
            dialog.setButtonText(R.string.OK, R.string.CANCEL);
            dialog.show(R.string.isStorageLow, null, null);
            return false;
        }
        return true;
    }

    /**
     * Re-downloads the item's failed fragments. It fetches a playlist that covers their time span,
     * matches entries to the failed fragment names, and queues only the matches.
     */
    private void performCloudVideoCheckerAndReDownload(int position, VideoDownloadItem downloadItem) {
        if (downloadItem == null)
            return;

        // If no fragments are recorded as failed, the cache is checked again first. That check can
        // fill errorFragments with fragments that are missing from disk.
        List<String> errorFragments = GsonUtils.getList(downloadItem.errorFragments);
        if (errorFragments.size() == 0) {
            DownloaderWrapper.loadVideoCacheAndCheckFile(downloadItem);
            errorFragments = GsonUtils.getList(downloadItem.errorFragments);
        }
        // With nothing missing, status 5 hands the item to the polling loop, which requests a
        // merge.
        if (errorFragments.size() == 0) {
            downloadItem.downloadStatus = 5;
            mCloudVideoDownloadAdapter.notifyItemChanged(position);
            return;
        }

        if (oss == null || oss.cloudInfo == null || oss.cloudToken == null)
            return;

        // Status 1 (waiting) is shown while the playlist is being fetched. If nothing is queued,
        // the item stays at 1 until the polling loop recomputes it.
        downloadItem.downloadStatus = 1;
        mCloudVideoDownloadAdapter.notifyItemChanged(position);

        // Sorting puts the earliest and latest fragment names at the ends, which the time window
        // below relies on.
        Collections.sort(errorFragments, mVideoFragmentsComparator);
        downloadItem.errorFragments = GsonUtils.getListString(errorFragments);

        // Fragment names are parsed as numbers and divided by 1000, and the window is widened by 5
        // on each side. Example: the names "12000" and "65000" give BEGIN 7 and END 70.
        final Long BEGIN_TIME = Long.valueOf(errorFragments.get(0)) / 1000 - 5;
        final long END_TIME = Long.valueOf(errorFragments.get(errorFragments.size() - 1)) / 1000 + 5;

        // One-element array so the lambda below can store the URL prefix for the later download
        // step.
        final String[] itemHttpPrefix = new String[1];
        Disposable disposable = CloudAPI.getInstance().getPlayListByDate(downloadItem.cid,
                oss.cloudInfo.account,
                oss.cloudToken.token,
                BEGIN_TIME, END_TIME, 1)
                .flatMap(httpUrl -> {
                    // The prefix keeps everything up to and including the last "/". It is passed
                    // to startDownload together with the parsed entries.
                    int index = httpUrl.lastIndexOf("/");
                    if (index != -1) {
                        itemHttpPrefix[0] = httpUrl.substring(0, index + 1);
                        LogUtils.i("http url prefix:   " + itemHttpPrefix[0]);
                    }
                    LogUtils.i("download m3u8 form url: " + httpUrl);
                    return CloudAPI.getInstance().downByUrl(httpUrl);
                })
                .map(responseBody -> {
                    if (responseBody == null) {
                        return null;
                    }
                    InputStream inputStream = responseBody.byteStream();
                    byte[] buffer = new byte[4096];
                    StringBuilder stringBuilder = new StringBuilder();

                    int length;
                    try {
                        while ((length = inputStream.read(buffer)) != -1) {
                            stringBuilder.append(new String(buffer, 0, length));
                        }
                    } finally {
                        try {
                            inputStream.close();
                        } catch (Throwable e) {
                            // 关闭失败不影响解析
                        }
                    }
                    // The playlist body is parsed into entries. Each entry's begin value is keyed
                    // as a string so it can be matched directly against fragment names.
                    ArrayList<CloudVideo> cloudVideos = ResolveM3u8Utils.parseM3U8String(stringBuilder.toString());
                    if (cloudVideos == null || cloudVideos.size() == 0) {
                        return false;
                    }
                    Map<String, CloudVideo> videoMap = new HashMap<>(16);
                    for (CloudVideo cloudVideo : cloudVideos) {
                        videoMap.put(String.valueOf(cloudVideo.begin), cloudVideo);
                    }
                    //只保留需要重新下载的分片
                    cloudVideos.clear();
                    Log.e("RESUME:", "httpPrefix" + itemHttpPrefix[0]);
                    List<String> fragmentSuccess = new ArrayList<>();
                    // Only failed fragments with a matching playlist entry are queued again.
                    for (String errorFragment : GsonUtils.getList(downloadItem.errorFragments)) {
                        CloudVideo video = videoMap.get(errorFragment);
                        Log.d("RESUME:", "Resume Error Fragment" + errorFragment + " success:" + video);
                        if (video != null) {
                            fragmentSuccess.add(errorFragment);
                            cloudVideos.add(video);
                        }
                    }
                    // Matched names leave errorFragments; unmatched ones stay there for the next
                    // retry.
                    List<String> toBeResumed = GsonUtils.getList(downloadItem.errorFragments);
                    toBeResumed.removeAll(fragmentSuccess);
                    downloadItem.errorFragments = GsonUtils.getListString(toBeResumed);

                    if (cloudVideos.size() > 0) {
                        DownloaderWrapper.startDownload(downloadItem.cid, itemHttpPrefix[0], cloudVideos);
                        return true;
                    }
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resume -> {
                    // Status 2 is set only after at least one fragment has been queued.
                    if (resume) {
                        downloadItem.downloadStatus = 2;
                        mCloudVideoDownloadAdapter.notifyItemChanged(position);
                    }
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });

        compositeSubscription.add(disposable);
    }

    /**
     * Subtracts the two numeric values and casts the difference to int, so a negative result puts
     * o1 first. Example: "12000" against "65000" gives -53000, so "12000" sorts first.
     */
    private Comparator<String> mVideoFragmentsComparator = (o1, o2) -> (int) (Long.valueOf(o1) - Long.valueOf(o2));

    /**
     * Runs once from init. After the list is enriched, it starts the polling thread.
     */
    private void performCloudVideoDownloadListFetcher() {
        ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(CloudVideoDownloadActivity.this);
        if (cloudDownloadListFetcherSubscription != null && !cloudDownloadListFetcherSubscription.isDisposed()) {
            cloudDownloadListFetcherSubscription.dispose();
        }
        // Loads the items on an io thread, fills mDownloadItems, the list the adapter displays,
        // on the main thread and resumes all pending downloads. Any earlier fetch is disposed first.
        cloudDownloadListFetcherSubscription = Flowable.<List<VideoDownloadItem>>create(emitter -> {
            // Loading the records and starting every queued task both happen on the io thread.
            List<VideoDownloadItem> loadedDownloadItems = DownloaderWrapper.getDownloadItems();
            OkDownload.getInstance().startAll();
            emitter.onNext(loadedDownloadItems);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    synchronized (mDownloadItems) {
                        mDownloadItems.clear();
                        mDownloadItems.addAll(list);
                    }
                    mCloudVideoDownloadAdapter.notifyDataSetChanged();
                    // An empty list shows the empty view right away. The fetch then disposes
                    // itself, so the later stages never run and the progress dialog is never
                    // shown.
                    if (list.size() == 0) {
                        refreshViewState();
                        cloudDownloadListFetcherSubscription.dispose();
                    } else if (progressDialogUtil != null) {
                        progressDialogUtil.showDialog("");
                    }
                    return list;
                })
                .observeOn(Schedulers.io())
                .map(list -> {
                    Log.e("WHAT:", "CHANGED");
                    // This stage runs on io and fills in each item's device name and derived
                    // status before the rows are redrawn.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            VideoDownloadItem downloadItem = list.get(i);
                            // Items whose device is no longer known are labelled with the "unknown
                            // device" string.
                            MsgCidData deviceInfo = JFGDevices.getInstance().getDeviceInfoByCid(downloadItem.cid);
                            if (deviceInfo != null) {
                                downloadItem.deviceName = deviceInfo.getFinalAlias();
                            } else {
                                downloadItem.deviceName = getString(R.string.Unknown_device_name);
                            }
                            List<String> videoFragments = GsonUtils.getList(downloadItem.videoFragments);
                            if (videoFragments != null) {
                                Collections.sort(videoFragments, mVideoFragmentsComparator);
                                // Derives the item's status and progress from its fragment
                                // records. It runs off the main thread, like the polling loop.
                                initVideoDownLoadItem(downloadItem);
                            }
                        }
                    }
                    return list;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mCloudVideoDownloadAdapter.notifyDataSetChanged();
                    refreshViewState();
                    if (list != null) {
                        if (progressDialogUtil.isShow()) {
                            progressDialogUtil.dismissDialog();
                        }
                    }
                    // The polling thread starts only after the list has been loaded and each
                    // item's status derived.
                    new Thread(updateProcess).start();
                }, throwable -> {
                    LogUtils.e("-----------------");
                    LogUtils.e(throwable.getMessage());
                });
        compositeSubscription.add(cloudDownloadListFetcherSubscription);
    }


    /**
     * synchronized on the activity because both the fetch's io stage and the polling thread call
     * it, and both write to the item's fields.
     */
    private synchronized void initVideoDownLoadItem(VideoDownloadItem downloadItem) {
        Log.e("initdownitem", "start==>" + downloadItem.cid + downloadItem.getId());
        List<String> fragments = GsonUtils.getList(downloadItem.videoFragments);
        boolean downning = false;
        boolean waiting = false;
        boolean failed = false;
        boolean paused = false;
        boolean merged = false;
        long currentProgress = 0;
        long size = 0;
        long speed = 0;

        // Each fragment's progress record adds to the totals. Its status raises a flag, and the
        // flags are ranked after the loop.
        for (String fragment : fragments) {
            Progress progress = DownloaderWrapper.getProgress(downloadItem.cid, fragment);
            // A fragment without a progress record counts as failed.
            if (progress == null) {
                Log.e("WHAT:", "Progress is Not exist");
                failed = true;
                continue;
            }
            size += Math.max(0, progress.totalSize);
            // The cast truncates at every step, so only a finished fragment (fraction 1.0) adds 1.
            // Example: fragments at 1.0, 1.0 and 0.5 give (long)1, then (long)2, then (long)2.5 =
            // 2, so 2 out of a maxProgress of 3.
            currentProgress = (long) (currentProgress + Math.max(0.0, (double) progress.currentSize / progress.totalSize));
            speed += Math.max(0, progress.speed);
            // 其他状态一旦出现就保留，merged 只取决于最后一个分片
            if (progress.status == Progress.ERROR) {
                failed = true;
                merged = false;
            } else if (progress.status == Progress.WAITING) {
                waiting = true;
                merged = false;
            } else if (progress.status == Progress.LOADING) {
                downning = true;
                merged = false;
            } else if (progress.status == Progress.FINISH) {
                merged = true;
            } else if (progress.status == Progress.PAUSE) {
                paused = true;
                merged = false;
            } else {
                merged = false;
            }
        }

        // Priority order: downloading (2), then waiting (1), then failed (4), then paused (3),
        // then all fragments ready to merge (5). If no flag is set, the previous status is kept.
        if (downning) {
            downloadItem.downloadStatus = 2;
        } else if (waiting) {
            downloadItem.downloadStatus = 1;
        } else if (failed) {
            MtaManager.trackCustomEvent(this, "Cloudstorage_DownloadList", "DownloadList_DownloadFailed");
            downloadItem.downloadStatus = 4;
        } else if (paused) {
            downloadItem.downloadStatus = 3;
        } else if (merged) {
            downloadItem.downloadStatus = 5;
        }
        // An existing merged file, or a stored merge success, overrides all of the above with
        // status 7 (playable).
        if (FileUtils.isFileExist(DownloaderWrapper.getCloudVideoDownloadPath(downloadItem)) || downloadItem.isMergeSuccess){
            downloadItem.downloadStatus = 7;
        }

        downloadItem.size = size;
        downloadItem.currentProgress = currentProgress;
        // The fragment count is the progress maximum, matching the whole-fragment counting of
        // currentProgress.
        downloadItem.maxProgress = GsonUtils.getList(downloadItem.videoFragments).size();
        downloadItem.loadSpeed = speed;
        Log.e("initdownitem", "size==>" + size + "   currentSize==>" + currentProgress + "  progress==>" + downloadItem.maxProgress);
        Log.e("initdownitem", "end==>" + downloadItem.cid + downloadItem.getId());
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity in
     * memory. Messages that arrive after it has been collected are dropped.
     */
    private static class DownloadHandler extends Handler {

        private final WeakReference<CloudVideoDownloadActivity> instance;

        public DownloadHandler(CloudVideoDownloadActivity activity) {
            instance = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudVideoDownloadActivity activity = instance.get();

            if (activity != null) {
                activity.handlerMsg(msg);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread.
     */
    private final DownloadHandler handler = new DownloadHandler(this);

    /**
     * Polls every 2 s until killRunnable is set in onDestroy. Status 5 (all fragments loaded)
     * posts a merge request (what 1). Status 1 or 2 is recomputed here, off the main thread, then
     * posted as what 2. arg2 is 2 while the item was and still is downloading, which needs only a
     * progress payload, and 1 otherwise, a full rebind that shows the new state (failed, say).
     */
    private Runnable updateProcess = new Runnable() {
        @Override
        public void run() {
            while (!killRunnable) {
                List<VideoDownloadItem> items;
                // Copying under the lock lets the loop iterate while the main thread deletes
                // items. The copy's indices can go stale, which handlerMsg corrects.
                synchronized (mDownloadItems) {
                    items = new ArrayList<>(mDownloadItems);
                }
                for (int i = 0; i < items.size(); i++) {
                    VideoDownloadItem info = items.get(i);
                    // 分片全部下载完成，需要合并
                    if (info.downloadStatus == 5) {
                        // A merge request (what 1) is posted on every pass while the status stays
                        // 5. mergeFile sets status 6 first, which stops further requests.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = i;
                        msg.obj = info;
                        handler.sendMessage(msg);
                        continue;
                    }
                    if (info.downloadStatus == 2
                            || info.downloadStatus == 1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.arg1 = i;
                        msg.obj = info;
                        msg.arg2 = info.downloadStatus == 1 ? 1 : 2;
                        initVideoDownLoadItem(info);
                        // Example: an item at status 2 whose recompute yields 4 gets arg2 = 1, so
                        // its row is fully rebound.
                        if (info.downloadStatus != 2) {
                            msg.arg2 = 1;
                        }
                        handler.sendMessage(msg);
                        Log.e("downtask", "updata ==>" + i + " state?==>" + info.downloadStatus);
                    }
                }
                Log.e("downtask", "checkrunnable");
                try {
                    // An interrupt is only logged. The loop keeps running until killRunnable is
                    // set.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs on the main thread. Messages from the polling loop carry the item, so its current
     * position is looked up again. Items deleted since the message was posted are skipped.
     */
    public void handlerMsg(Message msg) {

        int position = msg.arg1;
        if (msg.obj instanceof VideoDownloadItem) {
            position = mDownloadItems.indexOf(msg.obj);
            if (position < 0) {
                return;
            }
        }
        switch (msg.what) {
            case 1:
                mergeFile(position);
                break;
            case 2:
                if (msg.arg2 == 1) {
                    mCloudVideoDownloadAdapter.notifyItemChanged(position);
                } else {
                    // Partial update: only the progress fields travel in the payload bundle.
                    // currentProgress is a whole fragment count stored as a double.
                    Bundle bundle = new Bundle();
                    VideoDownloadItem item = mDownloadItems.get(position);
                    bundle.putDouble("currentProgress", item.currentProgress);
                    bundle.putLong("maxProgress", item.maxProgress);
                    bundle.putLong("loadSpeed", item.loadSpeed);
                    mCloudVideoDownloadAdapter.notifyItemChanged(position, bundle);
                }
                break;
            case 3:
                mCloudVideoDownloadAdapter.notifyItemChanged(position);
                break;
        }
    }


    /**
     * Merges the item's downloaded fragments into a single video file on io, then records the
     * outcome on the main thread.
     */
    private void mergeFile(int position) {
        VideoDownloadItem mergeItem = mDownloadItems.get(position);
        // The first map runs on the main thread because of subscribeOn, so the status change and
        // row redraw happen there.
        Disposable subscribe = Flowable.just(mergeItem)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(downloadItem -> {
                    // Status 6 marks the merge as running. It also stops the polling loop from
                    // requesting another merge for this item.
                    downloadItem.downloadStatus = 6;
                    mCloudVideoDownloadAdapter.notifyItemChanged(position);
                    return downloadItem;
                })
                .observeOn(Schedulers.io())
                .map(downloadItem -> {
                    // A merged file that already exists counts as success without merging again.
                    boolean mergeSuccess = DownloaderWrapper.checkIsVideoFileExist(downloadItem);
                    if (!mergeSuccess) {
                        List<String> videoFragments = GsonUtils.getList(downloadItem.videoFragments);
                        if (videoFragments == null || videoFragments.size() == 0) {
                            return false;
                        }
                        Collections.sort(videoFragments, mVideoFragmentsComparator);
                        // The fragments are checked on disk again. Merging happens only when none
                        // are missing; otherwise the result stays false.
                        DownloaderWrapper.loadVideoCacheAndCheckFile(downloadItem);
                        if (GsonUtils.getList(downloadItem.errorFragments).size() == 0) {
                            String filePath = DownloaderWrapper.getCloudVideoDownloadPath(downloadItem);
                            Log.e("Merge", "file:" + downloadItem.videoFragmentPaths.toString());
                            int result = DownloaderWrapper.mergeTs(GsonUtils.getList(downloadItem.videoFragmentPaths), filePath);
                            // mergeTs returns 0 on success. Only then is the new file announced to
                            // the system.
                            if (result == 0) {
                                Utils.sendVideoBroad2System(CloudVideoDownloadActivity.this, filePath);
                            }
                            mergeSuccess = result == 0;
                            LogUtils.e("Merge Result success:" + mergeSuccess + ",result code is:" + result);
                        }
                    }
                    downloadItem.isMergeSuccess = mergeSuccess;
                    return mergeSuccess;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The merged item is located again on the main thread when the merge ends,
                    // and left alone if it was removed. Success saves the item with status 7.
                    VideoDownloadItem downloadItem = mergeItem;
                    int itemPosition = mDownloadItems.indexOf(downloadItem);
                    if (itemPosition < 0) {
                        return;
                    }
                    if (result) {
                        downloadItem.downloadStatus = 7;
                        downloadItem.isMergeSuccess = true;
                        VideoDownloadItemServiceImp.getInstance().save(downloadItem);
                    } else {
                        // A partly written output file is deleted on failure. Otherwise its
                        // existence would make initVideoDownLoadItem mark the item as merged (7).
                        String videoPath = DownloaderWrapper.getCloudVideoDownloadPath(downloadItem);
                        if (FileUtils.isFileExist(videoPath)){
                            FileUtils.deleteFile(videoPath);
                        }
                        downloadItem.downloadStatus = 4;
                    }
                    mCloudVideoDownloadAdapter.notifyItemChanged(itemPosition);
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });
        compositeSubscription.add(subscribe);
    }

    /**
     * The empty view replaces the bottom panel, the divider and the title button when no items
     * remain.
     */
    private void refreshViewState() {
        boolean isEmpty = mDownloadItems.size() == 0;
        cloudVideoEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        videoBottomPanel.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        view.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        tb_title.setRightTextShow(!isEmpty);
    }

    /**
     * Refreshes the free-space readout once a second, starting immediately. It does nothing when
     * external storage is not mounted.
     */
    private void performDeviceStorageMonitorAction() {
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return;
        }
        Disposable subscribe = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .filter(aLong -> videoBottomPanel.getVisibility() == View.VISIBLE && videoBottomPanel.getDisplayedChild() == 0)
                .map(aLong -> {
                    StatFs statFs = new StatFs(Utils.ROOT_PATH);
                    // Free bytes are the block size times the available blocks. Example: 4096 ×
                    // 250000 = 1,024,000,000 bytes, which Formatter turns into a readable size.
                    long bytes = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
                    return Formatter.formatFileSize(CloudVideoDownloadActivity.this, bytes);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remain -> {
                    // Updated on every tick that passes the panel filter, right before the readout
                    // text is set.
                    mHasDownloadingTask = OkDownload.getInstance().getTaskMap().size() > 0;
                    cloudVideoStorageRemain.setText(String.format("%s %s", storageRemainText, remain));
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });
        compositeSubscription.add(subscribe);
    }

    /**
     * Tears down every background activity so none of it outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending row updates and merge requests are dropped, so handlerMsg does not run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        // Stops the polling loop. clear() then disposes the fetch, retry, merge and
        // storage-monitor chains.
        killRunnable = true;
        compositeSubscription.clear();
    }
}
