package com.prinono.conring;

/**
 * App-wide flags shared between screens.
 */
public class APPContants {
    /** Set while SD-card playback is open, so the live view holds back its auto-play. */
    public static boolean isHistory = false;
}
