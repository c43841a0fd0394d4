/*
 * Model for an alert video that is fetched from cloud storage as a playlist of segments and merged
 * into one local mp4. process checks the network and reuses an earlier merged file when one
 * exists. Otherwise it obtains a cloud token, logging in first if needed, and calls getVideo.
 * getVideo fetches the playlist, downloads each segment in order on an io thread into localFlie,
 * then merges the segments and reports the result through onUrlReady. httpPreix is set when the
 * playlist URL arrives and is read whenever a segment URL is built.
 */
package com.prinono.conring.activity.device.cloud.mvp;

import android.content.Intent;
import android.text.TextUtils;

import com.cylan.player.JFGPlayer;
import com.telberix.agreement.msgpack.util.PathGetter;
import com.telberix.agreement.oss.CloudAPI;
import com.telberix.agreement.oss.CloudToken;
import com.telberix.agreement.oss.CloudVideo;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.FileUtils;
import com.telberix.agreement.utils.NetUtil;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.TimeUtils;
import com.prinono.conring.util.ResolveM3u8Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public class WarnMessageModel extends BaseVideoModel {
    /**
     * Paths of segment files downloaded so far, in playlist order, which is also the order they
     * are merged in.
     */
    ArrayList<String> localFlie = new ArrayList<>();
    /**
     * Playlist URL up to and including its last slash, prefixed to each segment's relative URL;
     * for a playlist at a/b/list.m3u8 it becomes a/b/.
     */
    String httpPreix ;

    public WarnMessageModel(VideoPlayerContact.PlayerPresent present) {
        super(present);
    }

    @Override
    public void process(Intent intent) {
        if (!NetUtil.isNetworkAvailable(present.getPlayerView().getContext())) {
            present.onUrlReady(-1,null);
            return;
        }

        final String cid = intent.getStringExtra("cid");
        // The time defaults to now when absent and is scaled by 1000 before the title is
        // formatted.
        final long time = intent.getLongExtra("time",System.currentTimeMillis());
        present.getPlayerView().setTitle(TimeUtils.format2time(time * 1000));
        // The merged file is keyed by cid and time, so for cid abc and time 1600 the path ends in
        // abc_1600.mp4, and a later call for the same alert plays that file without downloading.
        final String videoLocalPath = PathGetter.getVideoPath() + cid + "_" + time + ".mp4";
        if(FileUtils.isFileExist(videoLocalPath)){
            present.onUrlReady(0,videoLocalPath);
            return;
        }
       final String account = PreferenceUtil.getBindingPhone(present.getPlayerView().getContext());
        // A login runs first when the cached token is missing, empty or no longer valid.
        // Otherwise the cached token is used directly.
        if (null == Oss.get().cloudToken || TextUtils.isEmpty(Oss.get().cloudToken.token) || !Oss.get().cloudToken.valid(account,System.currentTimeMillis())) {

                Oss.get().login(new Oss.LoginCallback<CloudToken>() {
                    @Override
                    public void onLogin(CloudToken t) {
                        // A login that delivers null reports status 1, so the screen closes.
                        if (t != null) {
                            getVideo(cid, time, videoLocalPath, account, t.token);
                        } else {
                            present.onUrlReady(1,null);
                        }
                    }
                });

        } else {
            getVideo(cid, time, videoLocalPath, account, Oss.get().cloudToken.token);
        }

    }

    private void getVideo(final String cid, final long time, final String videoLocalPath,String account,String cloudToken) {
        CloudAPI.getInstance().getPlayListByDate(cid,account, cloudToken,time,0).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String httpUrl) throws Exception {
                int index = httpUrl.lastIndexOf("/");
                // With no slash in the URL, the prefix keeps its earlier value.
                if (index != -1) {
                    httpPreix = httpUrl.substring(0,index+1);
                }
                return CloudAPI.getInstance().downByUrl(httpUrl);
            }
        }).subscribeOn(Schedulers.io()).map(new Function<ResponseBody, ArrayList<CloudVideo>>() {
            @Override
            public ArrayList<CloudVideo> apply(ResponseBody responseBody) throws Exception {
                InputStream inputStream = responseBody.byteStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int count;
                // A read error closes the body and rethrows, which ends the stream in the error
                // consumer with status 1.
                try {
                    while ((count = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    responseBody.close();
                    throw e;
                }
                String content = null;
                // The return sits in finally, so the playlist is still parsed if closing the
                // stream fails.
                try {
                    inputStream.close();
                } catch (Exception e) {
                } finally {
                    byte[] m3u8bytes = output.toByteArray();
                     content = new String(m3u8bytes, "UTF-8");
                     return ResolveM3u8Utils.parseM3U8String(content);
                }
            }
        }).concatMap(new Function<ArrayList<CloudVideo>, ObservableSource<CloudVideo>>() {//根据文件总数拆分成任务
            @Override
            public ObservableSource<CloudVideo> apply(ArrayList<CloudVideo> s) throws Exception {
                return Observable.fromIterable(s);
            }
        }).map(new Function<CloudVideo, String>() {
            @Override
            public String apply(CloudVideo cloudVideo) {
                return downFormUrl(httpPreix + cloudVideo.url,cloudVideo.begin+"");
            }
        }).subscribe(new Consumer<String>() {//收到子任务开始执行
            @Override
            public void accept(String downResult) throws Exception {
                // A failed download returns an empty string and is skipped, so the merge uses only
                // segments that reached disk.
                if (!TextUtils.isEmpty(downResult) && new File(downResult).exists()) {
                    localFlie.add(downResult);
                }
            }
        }, new Consumer<Throwable>() {//出现异常
            @Override
            public void accept(Throwable throwable) throws Exception {
                present.onUrlReady(1,null);
            }
        }, new Action() {//完成
            @Override
            public void run() throws Exception {

                // The merge result is passed on as the status, so only a result of 0 leads to
                // playback of the merged file.
                if (localFlie.size() != 0) {
                    int result = JFGPlayer.MergeFile(localFlie, videoLocalPath);
                    present.onUrlReady(result,videoLocalPath);
                } else {
                    //报错
                    present.onUrlReady(1,null);
                }
            }
        });
    }

    private String downFormUrl(String url,String begin) {
        // Segment files are named by their begin value, so segments sharing a begin value write to
        // the same file.
        String tsLocalPath = PathGetter.getTsPath() + begin;
        if (CloudAPI.getInstance().loadUrlToFile(url,tsLocalPath)) {
           return tsLocalPath;
        }

        return  "";
    }
}
