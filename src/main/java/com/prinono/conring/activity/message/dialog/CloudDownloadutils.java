/*
 * Fetches a cloud recording playlist for a device and time, parses it into segments, hands them to
 * a background download task, and then opens the download screen. downloadVideo builds an RxJava
 * chain that runs the network and parsing work on the io scheduler and delivers the result on the
 * main thread. httpPrefix, selectTime and cvs live on the single shared instance, and each call
 * overwrites them.
 */
package com.prinono.conring.activity.message.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telberix.agreement.oss.CloudAPI;
import com.telberix.agreement.oss.CloudVideo;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.activity.device.cloud.CloudVideoDownloadActivity;
import com.prinono.conring.util.DownloaderWrapper;
import com.prinono.conring.util.ResolveM3u8Utils;
import com.ys.module.log.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class CloudDownloadutils {

    /**
     * Directory part of the last playlist url, passed to the download task with the segments; an
     * empty value skips the download.
     */
    private String httpPrefix = "";
    /**
     * Holds the first segment's start, the last segment's end and the summed duration, in that
     * order.
     */
    private long[] selectTime = new long[3];
    private ArrayList<CloudVideo> cvs = new ArrayList<>();

    public static CloudDownloadutils instance = null;

    /**
     * Lazily creates one instance; every caller then shares the fields above.
     */
    public static CloudDownloadutils getInstance() {
        if (instance == null) {
            instance = new CloudDownloadutils();
        }
        return instance;
    }


    public void downloadVideo(Context context,String id, long startTime){
        Oss oss = Oss.get();
        String account;
        // Third-party logins are identified by open id, others by the login account.
        if (PreferenceUtil.getIsOtherLoginType(context)) {
            account = PreferenceUtil.getOpenId(context);
        } else {
            account = PreferenceUtil.getLoginAccount(context);
        }
        // The window starts 5 before the requested time and spans 30: a startTime of 1000 queries
        // 995 to 1025.
        startTime = startTime - 5;
        long endTime = startTime + 30;
        LogUtils.i("downloadvideo  time: " + startTime + "end time:" + endTime);

        CloudAPI.getInstance().getPlayListByDate(id, account, oss.cloudToken.token, startTime, endTime, 0).map(url -> {
            // Keeps everything up to and including the last '/'; if the url has none, the prefix
            // from an earlier call stays.
            int pos = url.lastIndexOf("/");
            if (pos != -1) {
                httpPrefix = url.substring(0, pos + 1);
                LogUtils.i("http url prefix:   " + httpPrefix);
            }
            LogUtils.i("download m3u8 from url: " + url);
            Log.e("PLAY_URL:", url);
            return url;
        }).flatMap(url -> {
            return CloudAPI.getInstance().downByUrl(url);
        }).map(videoBody -> {
            // The whole playlist body is buffered in memory, 2048 bytes at a time; a read failure
            // closes the stream and rethrows, which ends in the error toast.
            InputStream inputstream = videoBody.byteStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            try {
                while ((len = inputstream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                inputstream.close();
                throw e;
            }
            try {
                inputstream.close();
            } catch (Exception e) {
                // a failed close does not stop the playlist from being parsed
            } finally {
                byte[] responseBytes = baos.toByteArray();
                cvs = ResolveM3u8Utils.parseM3U8String(new String(responseBytes, "UTF-8"));
                // An empty playlist yields false, so neither the download screen nor a toast
                // appears.
                if (cvs.size() == 0)
                    return false;

                double durationTotal = 0;
                for (CloudVideo video : cvs) {//calculate total duration
                    durationTotal = durationTotal + video.duration;
                }

                // Example: segments (begin 100, duration 10) and (begin 110, duration 10.5) give
                // 100, 120 and 20, since the doubles are cut to long.
                selectTime[0] = cvs.get(0).begin;
                selectTime[1] = (long) (cvs.get(cvs.size() - 1).begin + cvs.get(cvs.size() - 1).duration);
                selectTime[2] = (long) durationTotal;
                if (!"".equals(httpPrefix)) {//start downloading the video segments
                    DownloaderWrapper.startDownloadCloudVideoTask(id, selectTime, httpPrefix, cvs);
                }
            }

            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(p -> {
            // Runs on the main thread; only a parsed, non-empty playlist opens the download screen
            // for this device id.
            if (p) {
                context.startActivity(new Intent(context,
                        CloudVideoDownloadActivity.class).putExtra("cid", id).putExtra("from", 1));
            }

        }, p -> {
            // Any failure in the chain, from the playlist request to parsing, ends here.
            ToastUtil.showToast(context, context.getResources().getString(R.string.No_video));
        });
    }
}
