package com.prinono.conring.activity.device.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shutter effect of a snapshot: a white flash over root that fades out and removes itself.
 */
public class ShotPhotoAnimation {

    public ShotPhotoAnimation(Context context, ViewGroup root) {
        View flash = new View(context);
        flash.setBackgroundColor(Color.WHITE);
        root.addView(flash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flash.animate().alpha(0f).setDuration(300).withEndAction(() -> root.removeView(flash)).start();
    }
}
