/*
 * Presenter for the video player screen: init reads the video type from the intent, picks the
 * matching model, shows a progress dialog and starts the model. The model answers through
 * onUrlReady with a status and a path. That answer is handled on the handler's thread, where it
 * either plays the file or shows an error and closes the screen. moveFileTo copies the last played
 * file to the camera folder, so it relies on an earlier status 0 having set videoUrl.
 */
package com.prinono.conring.activity.device.cloud.mvp;

import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.telberix.agreement.utils.Utils;
import com.telberix.res.toast.ToastUtil;
import com.prinono.conring.R;
import com.prinono.conring.dialog.ProgressDialogUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class CloudPlayerPrecent implements VideoPlayerContact.PlayerPresent{

    private Disposable disposable;
    private int videoType;
    private String videoUrl;
    VideoPlayerContact.PlayerView playerView;
    VideoPlayerContact.PlayerModel playerModel;
    /**
     * Created on the thread that builds the presenter, so posted work runs on that thread's
     * looper; onUrlReady posts through it because a model may report from a background thread.
     */
    private Handler handler = new Handler();

    public CloudPlayerPrecent(VideoPlayerContact.PlayerView playerView) {
        this.playerView = playerView;
        // The view's context must be a FragmentActivity, or this cast fails.
        progressDialogUtil = new ProgressDialogUtil((FragmentActivity) playerView.getContext());
    }
    private ProgressDialogUtil progressDialogUtil;

    @Override
    public void init(Intent intent) {
        // Type 0 plays a downloaded cloud video; type 1 loads an alert video and, three seconds
        // later, toggles the vertical video bar.
        videoType = intent.getIntExtra("video_type", 0);
        if (videoType == 0) {
            playerModel = new CloudVideoModel(this);
        } else if (videoType == 1) {
            playerModel = new WarnMessageModel(this);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.toggleVerticalVideoBar();
                }
            }, 3000);
        }

        // The dialog is shown before the model runs because a model may report synchronously; the
        // dismissal in onUrlReady is posted, so it still runs after this.
        progressDialogUtil.showDialog("");
        playerView.initVIew(videoType);
        playerModel.process(intent);
    }



    @Override
    public void moveFileTo() {
        Utils.saveFileToDCIMCamera(playerView.getContext(),
                new File(videoUrl), false);
        ToastUtil.showToast(playerView.getContext(),playerView.getContext().getString(R.string.SAVED_PHOTOS));
    }

    @Override
    public void onDestory() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public VideoPlayerContact.PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void onUrlReady(final int status, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialogUtil.dismissDialog();
                // Status 0 plays the path, starting vertical only for alert videos; 1 means no
                // video and -1 means offline, and both close the screen after 1.5 seconds; any
                // other value only dismisses the dialog.
                if (status == 0) {
                    videoUrl = url;
                    playerView.palyUrl(url,videoType == 1);
                } else if (status == 1){
                    ToastUtil.showToast(getPlayerView().getContext(),getPlayerView().getString(R.string.VIDEO_No));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPlayerView().finish();
                        }
                    },1500);
                } else if (status == -1) {

                    ToastUtil.showFailToast(getPlayerView().getContext(),getPlayerView().getString(R.string.OFFLINE_ERR_1));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPlayerView().finish();
                        }
                    },1500);
                }

            }
        });
    }

}
