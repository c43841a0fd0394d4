/*
 * Groups the view, presenter and model interfaces of the video player: the presenter drives the
 * view and hands the intent to a model, which answers through onUrlReady with status 0 for a
 * playable path, 1 for no video or -1 when offline.
 */
package com.prinono.conring.activity.device.cloud.mvp;

import android.content.Context;
import android.content.Intent;

public class VideoPlayerContact {

    public interface PlayerView{
        void setTitle(String title);
        void palyUrl(String filePath, boolean startVertical);
        void initVIew(int videoType);

        Context getContext();

        void finish();

        String getString(int resId);

        void toggleVerticalVideoBar();
    }

    public interface PlayerPresent{
        void init(Intent intent);

        void moveFileTo();

        void onPause();

        void onDestory();

        void onResume();

        void onUrlReady(int status,String url);

        VideoPlayerContact.PlayerView getPlayerView();

    }

    public interface PlayerModel{
        void process(Intent intent);
    }
}
