package com.prinono.conring.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * SmartPlayer for one downloaded clip on local storage (the merged .ts segments), with its own
 * controls on the page.
 */
public class LuCloudSinglePlayerSmartPlayer extends SmartPlayer {
    private boolean showComplete = true;

    public LuCloudSinglePlayerSmartPlayer(Context context) {
        this(context, null);
    }

    public LuCloudSinglePlayerSmartPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomBar.setVisibility(GONE);
    }

    /**
     * Stretched: the picture fills the player; otherwise it keeps 16:9 in the middle.
     */
    public void setStretchStyle(boolean stretch) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.height = stretch ? FrameLayout.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().widthPixels * 9 / 16;
        textureView.setLayoutParams(params);
    }

    /**
     * Whether the end of the clip is marked with the play button.
     */
    public void setIsShowComplete(boolean showComplete) {
        this.showComplete = showComplete;
    }

    @Override
    protected void changeState(boolean nowPlaying) {
        super.changeState(nowPlaying);
        playButton.setVisibility(!nowPlaying && showComplete && prepared ? VISIBLE : GONE);
    }
}
