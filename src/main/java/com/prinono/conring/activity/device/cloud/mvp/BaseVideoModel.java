/*
 * Base for player models, holding the presenter that each model reports its video path to.
 */
package com.prinono.conring.activity.device.cloud.mvp;

public abstract class BaseVideoModel implements VideoPlayerContact.PlayerModel{
    protected VideoPlayerContact.PlayerPresent present;

    public BaseVideoModel(VideoPlayerContact.PlayerPresent present) {
        this.present = present;
    }

}
