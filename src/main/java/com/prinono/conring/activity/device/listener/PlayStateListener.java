/*
 * Receives the player's new play state, true when it is playing.
 */
package com.prinono.conring.activity.device.listener;

public interface PlayStateListener {
    void onPlayerStateChange(boolean isPlay);
}
