package com.prinono.conring;

/**
 * App-wide flags shared between screens.
 */
public class APPContants {
    /**
     * True while the SD-card playback screen is open; the live player holds back its auto-play
     * until it is cleared.
     */
    public static boolean isHistory = false;
}
