/*
 * Stand-in for OkServer 2's com.lzy.okserver.OkDownload (download manager of the OkGo library,
 * which no registry here serves): tasks by tag, run on a small pool, state kept in OkGo's
 * download table.
 */
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /**
     * Takes a stored download back into the task list (without starting it).
     */
    public static DownloadTask restore(com.lzy.okgo.model.Progress progress) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                INSTANCE.taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    public String getFolder() {
        // By default files go to the app's own external downloads folder, or to its internal files
        // folder if that is missing. OkServer's default is a download folder at the root of
        // external storage.
        if (folder == null) {
            File dir = OkGo.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            folder = (dir != null ? dir : OkGo.getInstance().getContext().getFilesDir()).getAbsolutePath() + File.separator;
        }
        return folder;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public DownloadTask getTask(String tag) {
        synchronized (taskMap) {
            return taskMap.get(tag);
        }
    }

    public Map<String, DownloadTask> getTaskMap() {
        synchronized (taskMap) {
            return new LinkedHashMap<>(taskMap);
        }
    }

    /**
     * Drops the task from the list and stops it; its row and file stay.
     */
    public DownloadTask removeTask(String tag) {
        DownloadTask task;
        synchronized (taskMap) {
            task = taskMap.remove(tag);
        }
        if (task != null) {
            task.pause();
        }
        return task;
    }

    public void startAll() {
        for (DownloadTask task : getTaskMap().values()) {
            task.start();
        }
    }

    public void pauseAll() {
        for (DownloadTask task : getTaskMap().values()) {
            task.pause();
        }
    }
}
