/*
 * Stand-in for OkServer 2's com.lzy.okserver.download.DownloadTask: downloads one URL into the
 * folder of OkDownload and keeps its Progress in OkGo's download table.
 */
package com.lzy.okserver.download;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public Progress progress;
    private final Request<File, ? extends Request> request;
    private volatile boolean paused;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        String path = request.getUrl();
        int q = path.indexOf('?');
        if (q != -1) {
            path = path.substring(0, q);
        }
        // The file name is fixed here from the last URL path segment only. OkServer instead picks
        // the name when the response arrives, and can take it from Content-Disposition.
        progress.fileName = path.substring(path.lastIndexOf('/') + 1);
        progress.filePath = new File(progress.folder, progress.fileName).getAbsolutePath();
        progress.status = Progress.NONE;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
        // A restored task always makes a plain GET of the stored url. OkServer keeps the original
        // request, headers included, in the stored row.
        this.request = new GetRequest<File>(progress.url);
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /**
     * Queues the download unless it is queued, running, or finished with its file on disk.
     */
    public void start() {
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                return;
            }
            if (progress.status == Progress.FINISH && new File(progress.filePath).exists()) {
                return;
            }
            paused = false;
            progress.status = Progress.WAITING;
        }
        update();
        OkDownload.getInstance().getExecutor().execute(this);
    }

    public void pause() {
        synchronized (this) {
            paused = true;
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                progress.status = Progress.PAUSE;
            }
        }
        update();
    }

    /**
     * Drops the task, its row and its file.
     */
    public DownloadTask remove() {
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        new File(progress.filePath).delete();
        return this;
    }

    private void update() {
        DownloadManager.getInstance().update(Progress.buildUpdateContentValues(progress), progress.tag);
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        progress.status = Progress.LOADING;
        // Each run starts again at byte zero and rewrites the file. OkServer instead resumes a
        // paused or failed download from currentSize with a Range request.
        progress.currentSize = 0;
        update();
        File file = new File(progress.filePath);
        file.getParentFile().mkdirs();
        try (Response response = request.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("http " + response.code());
            }
            progress.totalSize = body.contentLength();
            long last = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                long start = System.currentTimeMillis();
                while ((n = in.read(buffer)) != -1) {
                    if (paused) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    long now = System.currentTimeMillis();
                    progress.speed = progress.currentSize * 1000 / Math.max(1, now - start);
                    if (progress.totalSize > 0) {
                        progress.fraction = (float) progress.currentSize / progress.totalSize;
                    }
                    if (now - last > 300) {
                        last = now;
                        update();
                    }
                }
            }
            if (progress.totalSize <= 0) {
                progress.totalSize = progress.currentSize;
            }
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
        } catch (Exception e) {
            if (paused) {
                return;
            }
            progress.exception = e;
            progress.status = Progress.ERROR;
        }
        update();
    }
}
