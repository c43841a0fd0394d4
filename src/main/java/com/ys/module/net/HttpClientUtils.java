/*
 * Runs HTTP downloads and JSON POST requests on a shared pool of three threads and reports through
 * callbacks. download and post only queue the work. The private methods open an HttpURLConnection,
 * move the data and call the callback on the pool thread, not on the caller's thread. A download
 * saves the body into the given directory, under the last segment of the URL path, and reports
 * start, progress and completion. A POST sends the JSON as UTF-8 and hands the reply text to
 * onSuccess.
 */
package com.ys.module.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClientUtils {
    public static final String TAG = "HttpClientUtils";
    /**
     * At most three transfers run at once; further ones wait in the pool's queue.
     */
    static ExecutorService executorService = Executors.newFixedThreadPool(3);

    public static void download(final String requestUrl, final String downloadDir, final OnDownloadCallBack callBack) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so every callback method is called there too.
                downloadFile(requestUrl, downloadDir, callBack);
            }
        });
    }

    public static void post(final String requestUrl, final String jsonContent, final OnRequestCallBack callBack) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                postRequest(requestUrl, jsonContent, callBack);
            }
        });
    }

    private static void downloadFile(String requestUrl, String downloadDir, OnDownloadCallBack back) {
        File file = null;
        HttpURLConnection urlCon = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(requestUrl);
            urlCon = (HttpURLConnection) url.openConnection();
            urlCon.setRequestMethod("GET");
            urlCon.setRequestProperty("Charset", "UTF-8");
            urlCon.connect();

            // This is -1 when the server sends no length; the progress percent then stays 0.
            int contentLength = urlCon.getContentLength();//文件大小
            String urlFile = urlCon.getURL().getFile();
            // Keeps what follows the last File.separatorChar in the URL's path and query, so
            // "/files/a.apk?v=1" gives "a.apk?v=1".
            String fileName = urlFile.substring(urlFile.lastIndexOf(File.separatorChar) + 1);
            //http下载
            url.openConnection();
            is = new BufferedInputStream(urlCon.getInputStream());
            String filePath = downloadDir + File.separatorChar + fileName;
            file = new File(filePath);
            // Creates missing directories for downloadDir; if that fails, opening the
            // FileOutputStream throws an IOException handled below.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            os = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int totalProgress = contentLength;
            int readCount;
            int currSize = 0; //记录当前文件接受的大小
            if (back != null) {
                back.onDownloadStart(totalProgress);
            }
            while ((readCount = is.read(buf)) != -1) {
                currSize += readCount;
                os.write(buf, 0, readCount);
                if (back != null) {
                    // The multiplication is done in long to avoid int overflow: 5,000,000 of
                    // 20,000,000 bytes gives 5,000,000*100/20,000,000 = 25.
                    back.onDownloadProgress(currSize, totalProgress > 0 ? (int) (currSize * 100L / totalProgress) : 0);
                }
            }
        } catch (MalformedURLException e) {
            // A malformed URL fails before the file is created, so file is already null for the
            // completion call.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // The completion call then reports no path; bytes already written stay in the file.
            file = null;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            if (urlCon != null) {
                urlCon.disconnect();
            }
            // Runs whenever a callback is given, also after an exception, which gives a null path
            // and file.
            if (back != null) {
                back.onDownloadComplete(file != null ? file.getAbsolutePath() : null, file);
            }
        }
    }

    private static void postRequest(String requestUrl, String jsonContent, OnRequestCallBack back) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(requestUrl);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true); //向连接中写入数据
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();

            // A null jsonContent throws inside write and ends in onError; closing the writer ends
            // the request body before the response is read.
            BufferedWriter buffWriter = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8));
            buffWriter.write(jsonContent);
            buffWriter.close();

            int respCode = conn.getResponseCode();
            // Only 200 counts as a normal reply, and its body lines are read as UTF-8.
            if (respCode == 200) {
                onSuccess(back, is2String(conn.getInputStream()));
            } else {
                // Other statuses still go to onSuccess as a small JSON text with an empty payload
                // and the code, so a 404 yields {"payload":{},"code":404}.
                onSuccess(back, "{\"payload\":{},\"code\":" + respCode + "}");
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a connection error or an I/O error, is reported with
            // the exception's message, which may be null.
            onError(back, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Lines are joined without their line breaks, and the whole result is trimmed.
     */
    private static String is2String(InputStream in) throws Exception {
        BufferedReader buffReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        String temp;
        try {
            while ((temp = buffReader.readLine()) != null) {
                builder.append(temp);
            }
        } finally {
            buffReader.close();
        }
        return builder.toString().trim();
    }

    /**
     * A null callback drops the result.
     */
    private static void onSuccess(OnRequestCallBack back, String respStr) {
        if (back != null) {
            back.onSuccess(respStr);
        }
    }

    /**
     * A null callback drops the error.
     */
    private static void onError(OnRequestCallBack back, String msg) {
        if (back != null) {
            back.onError(msg);
        }
    }

    public interface OnRequestCallBack {
        void onSuccess(String string);

        void onError(String msg);
    }

    public interface OnDownloadCallBack {
        void onDownloadStart(int totalProgress);

        /**
         * currPercent receives a whole-number percent from 0 to 100, or 0 when the length is
         * unknown.
         */
        void onDownloadProgress(int currProgress, double currPercent);

        void onDownloadComplete(String filePath, File file);
    }
}
