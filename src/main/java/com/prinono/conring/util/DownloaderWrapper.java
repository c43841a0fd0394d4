/*
 * Queues cloud video fragment downloads through OkDownload and tracks them under tags of the form
 * cid + ":" + fragment begin time. startDownloadCloudVideoTask also saves a VideoDownloadItem that
 * lists every fragment begin time as a JSON string, and later calls read that list back to check,
 * clean up or delete fragments. getProgress looks up a fragment's Progress in three places in
 * turn: the live OkDownload task, the static videoDBCache map, then the DownloadManager database.
 * Any hit is stored in the map, and the map entry is dropped whenever a fragment is restarted or
 * found broken. loadVideoCacheAndCheckFile sorts fragments into usable file paths and error
 * fragments, and mergeTs joins the fragment files into one output file.
 */
package com.prinono.conring.util;

import android.text.TextUtils;
import android.util.Log;

import com.telberix.agreement.liteOrm.entity.VideoDownloadItem;
import com.telberix.agreement.liteOrm.util.VideoDownloadItemServiceImp;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.oss.CloudVideo;
import com.telberix.agreement.utils.FileUtils;
import com.telberix.agreement.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.ys.module.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装下载工具类
 */
public final class DownloaderWrapper {

    private static final String CLOUD_VIDEO_DOWNLOAD_PATH = PathGetter.getVideoPath();

    /**
     * Returns the shared map itself, not a copy, so anything a caller puts into or removes from it
     * changes what getProgress returns.
     */
    public static Map<String, Progress> getVideoDBCache() {
        return videoDBCache;
    }

    //按下载标签缓存进度信息，减少数据库查询
    private static Map<String, Progress> videoDBCache = new ConcurrentHashMap<>();


    /**
     * Throws, so the class cannot be instantiated, even through reflection.
     */
    private DownloaderWrapper() {
        throw new AssertionError();
    }


    /**
     * For each fragment, with cid "abc" and begin 1000 the tag is "abc:1000". A task that exists
     * and has not failed is kept, and a paused one is restored. A failed task is removed and
     * requested again, and a fragment with no task is requested from videoHttpPrefix + video.url.
     */
    public static void startDownload(String cid, String videoHttpPrefix, ArrayList<CloudVideo> info) {
        if (info == null || info.size() == 0) {
            LogUtils.d("Cloud Video Download Information is NULL,SKIPPED");
            return;
        }
        for (CloudVideo video : info) {

            String  videoTag = DownloaderWrapper.getVideoTag(cid, String.valueOf(video.begin)) ;
            // The cached Progress is dropped before the task check, so the next getProgress reads
            // the restarted or new task instead of an older status.
            videoDBCache.remove(videoTag);
            DownloadTask task = OkDownload.getInstance().getTask(videoTag);

            if (task != null && task.progress.status != Progress.ERROR) {
                if (task.progress.status == Progress.PAUSE) {
                    OkDownload.restore(task.progress);
                }
                continue;
            }
            // The failed task is removed first, so the request below starts that tag again from
            // scratch.
            if (task != null && task.progress.status == Progress.ERROR) {
                OkDownload.getInstance().removeTask(videoTag);
            }
            OkDownload.request(videoTag, OkGo
                    .<File>get(videoHttpPrefix + video.url))
                    .save()
                    .start();
        }
    }

    /**
     * Applies the same per-fragment rules as startDownload, then saves one VideoDownloadItem.
     * videoStartAndEndTime must hold at least two values: begin at index 0 and end at index 1. A
     * failed task is not removed here. Its status is not FINISH, so getCloudVideoFragmentItemPath
     * gets null and calls removeDownTask, and the fragment is requested again below.
     */
    public static void startDownloadCloudVideoTask(String cid, long[] videoStartAndEndTime, String videoHttpPrefix, ArrayList<CloudVideo> info) {
        if (info == null || info.size() == 0) {
            LogUtils.d("Cloud Video Download Information is NULL,SKIPPED");
            return;
        }


        // Sets the folder on the OkDownload singleton, so it applies to every download requested
        // after this call, including those from startDownload.
        OkDownload.getInstance().setFolder(PathGetter.getTsPath());

        VideoDownloadItem item = new VideoDownloadItem();
        item.cid = cid;
        item.videoBeginTime = videoStartAndEndTime[0];
        item.videoEndTime = videoStartAndEndTime[1];
        item.videoHttpPrefix = videoHttpPrefix;

        List<String> fragmentList = new ArrayList<>();
        for (CloudVideo video : info) {
            String fragmentBeginTime = String.valueOf(video.begin);
            fragmentList.add(fragmentBeginTime);

            String  videoTag = DownloaderWrapper.getVideoTag(cid, fragmentBeginTime) ;
            videoDBCache.remove(videoTag);
            DownloadTask task = OkDownload.getInstance().getTask(videoTag);

            if (task != null && task.progress.status != Progress.ERROR) {
                if (task.progress.status == Progress.PAUSE) {
                    OkDownload.restore(task.progress);
                }
                continue;
            }
            // A non-empty path means the fragment already finished and its file exists, so it is
            // not downloaded again.
            if (!TextUtils.isEmpty(DownloaderWrapper.getCloudVideoFragmentItemPath(cid, fragmentBeginTime))) {
                continue;
            }

            OkDownload.request(videoTag, OkGo
                    .<File>get(videoHttpPrefix + video.url))
                    .save()
                    .start();
        }
        // The list holds every fragment's begin time, including the ones skipped because they were
        // running or already finished. This lets later checks and deletes reach all of the item's
        // tags.
        item.videoFragments = GsonUtils.getListString(fragmentList);
        VideoDownloadItemServiceImp.getInstance().save(item);


    }


    /**
     * Example: cid "abc" and beginTime "1000" give "abc:1000". getProgress, removeDownTask and the
     * deletes rebuild tags the same way, so the format must stay the same everywhere.
     */
    public static String getVideoTag(String cid, String beginTime) {
        return cid + ":" + beginTime;
    }

    /**
     * Builds a colon-joined key such as "abc:preview:" + url, not a filesystem path.
     */
    public static String getPreviewPicturePath(String cid, String url) {
        return cid + ":" + "preview" + ":" + url;
    }

    public static List<VideoDownloadItem> getDownloadItems(String cid) {

        // Matches saved items on the "cid" column. A null result becomes an empty list, so callers
        // can always iterate.
        List<VideoDownloadItem> savedItems = VideoDownloadItemServiceImp.getInstance().findForEntity("cid", new String[]{cid});
        if (savedItems == null) {
            savedItems = new ArrayList<>();
        }
        return savedItems;
    }


    public static List<VideoDownloadItem> getDownloadItems() {
        List<VideoDownloadItem> savedItems = VideoDownloadItemServiceImp.getInstance().findAll();
        if (savedItems == null) {
            savedItems = new ArrayList<>();
        }
        return savedItems;
    }

    /**
     * Checks only the merged output file, not the fragments. Building the path also creates its
     * directories.
     */
    public static boolean checkIsVideoFileExist(VideoDownloadItem value) {
        return FileUtils.isFileExist(DownloaderWrapper.getCloudVideoDownloadPath(value));
    }

    /**
     * Order: database rows first, then the OkDownload tasks for every fragment, then failed
     * progress records and the merged file.
     */
    public static void deleteDownloadItem(List<VideoDownloadItem> needDeletedItems) {
        if (needDeletedItems == null || needDeletedItems.size() <= 0) {
            return;
        }
        VideoDownloadItemServiceImp.getInstance().deleteItems(needDeletedItems);
        DownloaderWrapper.deleteInProgressDownloadTask(needDeletedItems);
        DownloaderWrapper.deleteDownloadVideoFile(needDeletedItems);

    }

    /**
     * Single-item form of the list delete, with the same steps in the same order.
     */
    public static void deleteDownloadItem(VideoDownloadItem item) {

        VideoDownloadItemServiceImp.getInstance().deleteItem(item);
        List<String> fragmentList = GsonUtils.getList(item.videoFragments);
        if (item.videoFragments != null && fragmentList.size() > 0) {
            for (String fragment : fragmentList) {
                OkDownload.getInstance().removeTask(DownloaderWrapper.getVideoTag(item.cid, fragment));
            }
        }
        // Runs after the tasks are removed, so getProgress finds only what remains in videoDBCache
        // or the database.
        deleteErrorDownloadItemIfNeeded(item);
        FileUtils.deleteFile(DownloaderWrapper.getCloudVideoDownloadPath(item));
    }

    private static void deleteInProgressDownloadTask(List<VideoDownloadItem> needDeletedItems) {
        if (needDeletedItems == null || needDeletedItems.size() <= 0) {
            return;
        }
        for (VideoDownloadItem item : needDeletedItems) {

            List<String> fragmentList = GsonUtils.getList(item.videoFragments);
            if (item.videoFragments != null && fragmentList.size() > 0) {
                for (String fragment : fragmentList) {
                    OkDownload.getInstance().removeTask(DownloaderWrapper.getVideoTag(item.cid, fragment));
                }
            }
        }

    }

    /**
     * For each item, deletes database progress records only for fragments in ERROR status, then
     * deletes the merged file.
     */
    public static void deleteDownloadVideoFile(List<VideoDownloadItem> savedItems) {
        if (savedItems == null || savedItems.size() <= 0) {
            return;
        }

        for (VideoDownloadItem item : savedItems) {
            deleteErrorDownloadItemIfNeeded(item);
            FileUtils.deleteFile(DownloaderWrapper.getCloudVideoDownloadPath(item));
        }
    }


    public static String getCloudVideoDownloadPath(VideoDownloadItem value) {
        // Example: cid "abc", begin 1000 and end 2000 give Utils.ROOT_PATH + "abc-1000-2000.mp4".
        // The directories are made on every call, even when the path is only being checked.
        String result = Utils.ROOT_PATH + value.cid + "-" + value.videoBeginTime + "-" + value.videoEndTime + ".mp4";
        FileUtils.makeDirs(result);
        return result;
    }


    /**
     * Fragments in any status other than ERROR keep their database records. Removed tags also
     * leave videoDBCache, so getProgress cannot return them from there.
     */
    public static void deleteErrorDownloadItemIfNeeded(VideoDownloadItem item) {
        if (item == null || item.videoFragments == null || item.videoFragments.isEmpty()) {
            return;
        }
        List<String> fragmentList = GsonUtils.getList(item.videoFragments);
        for (String fragment : fragmentList) {
            Progress progress = DownloaderWrapper.getProgress(item.cid, fragment);
            if (progress != null && progress.status == Progress.ERROR) {
                DownloadManager.getInstance().delete(progress.tag);
                videoDBCache.remove(progress.tag);
            }
        }
    }

    /**
     * Returns filePath only when the file exists and the status is FINISH. Any other progress,
     * including one still downloading, has its task, database record and cache entry removed, and
     * null is returned. Returns null with nothing removed when no progress exists.
     */
    public static String getCloudVideoFragmentItemPath(String cid, String fragment) {
        Progress progress = DownloaderWrapper.getProgress(cid, fragment);
        if (progress != null) {
            boolean isFileExist = FileUtils.isFileExist(progress.filePath);
            Log.d("GETPATH:","isFileExist:"+isFileExist+",filePath:"+progress.filePath);
            String path = (isFileExist && progress.status == Progress.FINISH) ? progress.filePath : null;
            if (path == null) {
                removeDownTask(cid, fragment);
            }
            return path;
        }
        return null;
    }


    /**
     * Sets isMergeSuccess from whether the merged file exists. It rebuilds both JSON lists from
     * nothing, following the order of videoFragments. A fragment is an error when it has no
     * progress, its file is missing, or its status is ERROR or NONE. Otherwise its file path is
     * added, so a fragment still downloading with a partial file on disk counts as a path.
     */
    public static void loadVideoCacheAndCheckFile(VideoDownloadItem value) {
        if (value == null || value.videoFragments == null) {
            return;
        }
        // Both lists are cleared first, so results from an earlier check cannot mix into this one.
        value.videoFragmentPaths = null;
        value.errorFragments = null;

        value.isMergeSuccess = FileUtils.isFileExist(DownloaderWrapper.getCloudVideoDownloadPath(value));
        List<String> fragmentList = GsonUtils.getList(value.videoFragments);
        for (String fragment : fragmentList) {
            Progress progress = DownloaderWrapper.getProgress(value.cid, fragment);
            if (progress != null) {
                if (!FileUtils.isFileExist(progress.filePath) || progress.status == Progress.ERROR || progress.status == Progress.NONE) {

                    List<String> errorFragments = GsonUtils.getList(value.errorFragments);
                    errorFragments.add(fragment);
                    value.errorFragments = GsonUtils.getListString(errorFragments);
                    // The cached entry is dropped, so the next check looks at the live task and
                    // the database again.
                    videoDBCache.remove(progress.tag);
                } else {

                    List<String> videoFragmentPaths = GsonUtils.getList(value.videoFragmentPaths);
                    videoFragmentPaths.add(progress.filePath);
                    value.videoFragmentPaths = GsonUtils.getListString(videoFragmentPaths);
                }
            } else {
                List<String> errorFragments = GsonUtils.getList(value.errorFragments);
                errorFragments.add(fragment);
                value.errorFragments = GsonUtils.getListString(errorFragments);
                videoDBCache.remove(DownloaderWrapper.getVideoTag(value.cid, fragment));
            }
        }


    }


    /**
     * Order: live task, then videoDBCache, then the DownloadManager database. A live task's
     * progress always overwrites the map entry. A database hit is stored in the map, so the next
     * call for that tag skips the database. Returns null when none of the three has the tag.
     */
    public static Progress getProgress(String cid, String fragment) {
        long start = System.currentTimeMillis();
        String videoTag = DownloaderWrapper.getVideoTag(cid, fragment);
        //优先取内存中的，减少数据库操作
        DownloadTask task = OkDownload.getInstance().getTask(videoTag);
        Progress progress = null;
        Log.e("GETP:","point1 cost:"+(System.currentTimeMillis()-start)+"ms");
        if (task != null) {
            Log.e("GETP:","Task Progress:"+task.progress);
            progress = task.progress;
        }
        if (progress != null) {
            videoDBCache.put(videoTag, progress);
        } else {
            progress = videoDBCache.get(videoTag);
        }
        if (progress != null) {
            return progress;
        }

        progress = DownloadManager.getInstance().get(videoTag);
        if (progress != null) {
            videoDBCache.put(videoTag, progress);
        }
        Log.e("GETP:","getProgress cost:"+(System.currentTimeMillis()-start)+"ms");
        return progress;
    }


    /**
     * Removes the tag from all three stores together: the OkDownload task map, the database record
     * and videoDBCache. Leaving any one of them would let getProgress find the tag again.
     */
    public static void removeDownTask(String cid, String fragment) {

        String videoTag = DownloaderWrapper.getVideoTag(cid, fragment);
        OkDownload.getInstance().removeTask(videoTag);
        DownloadManager.getInstance().delete(videoTag);
        videoDBCache.remove(videoTag);
    }

    /**
     * 把ts拼成mp4
     *
     * @param filePathList
     * @return 0-成功
     */
    public static int mergeTs(List<String> filePathList, String mp4FilePath) {
        // Joins the files byte for byte in list order into mp4FilePath. Returns 0 on success, and
        // -1 for an empty list or any exception.
        if (filePathList.size() == 0) {
            return -1;
        }
        List<File> files = new ArrayList<>();
        for (String path : filePathList) {
            files.add(new File(path));
        }
        try {
            File outfile = new File(mp4FilePath);
            System.gc();
            // Whichever branch runs, the FileOutputStream below opens the output empty, so nothing
            // from an older file is kept.
            if (outfile.exists()) {
                outfile.delete();
            } else {
                outfile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(outfile);
            try {
                // One 4 KB buffer is reused for every input file.
                byte[] buf = new byte[4096];
                for (File file : files) {

                    FileInputStream fis = new FileInputStream(file);
                    try {
                        int len = 0;
                        while ((len = fis.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    } finally {
                        // Each input is closed even when a read fails. That exception then reaches
                        // the outer catch, which returns -1 and leaves the output holding the
                        // bytes already written.
                        fis.close();
                    }
                    fos.flush();
                }
            } finally {
                fos.close();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


}
