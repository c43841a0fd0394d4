/*
 * Model for a cloud video that was already downloaded to the device. It reads the download item
 * from the intent, sets the title from the item's begin and end times and reports the local
 * download path with status 0. If the item is absent it reports status 1 instead, and all of this
 * happens synchronously inside process.
 */
package com.prinono.conring.activity.device.cloud.mvp;

import android.content.Intent;

import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.liteOrm.entity.VideoDownloadItem;
import com.telberix.agreement.msgpack.bean.MsgCidData;
import com.telberix.agreement.utils.TimeUtils;
import com.prinono.conring.util.DownloaderWrapper;
import com.ys.module.log.LogUtils;

public class CloudVideoModel extends BaseVideoModel{

    private  VideoDownloadItem videoDownloadItem;
    private MsgCidData device;

    public CloudVideoModel(VideoPlayerContact.PlayerPresent present) {
        super(present);
    }

    @Override
    public void process(Intent intent) {
        videoDownloadItem = (VideoDownloadItem) intent.getSerializableExtra("download_item");
        if (videoDownloadItem == null) {
            LogUtils.e("CloudVideoPlayerActivity:download item is null");
            present.onUrlReady(1,null);
        } else {
            // The device data for the item's cid is looked up and kept in device.
            device = DevicePropsManager.getInstance().getCidDataByCid(videoDownloadItem.cid);
            String localPath = DownloaderWrapper.getCloudVideoDownloadPath(videoDownloadItem);
            present.getPlayerView().setTitle(TimeUtils.getCloudDownloadTime(videoDownloadItem.videoBeginTime,videoDownloadItem.videoEndTime));
            present.onUrlReady(0,localPath);
        }
    }
}
