/*
 * Shows a full-screen playback guide over the given root. On construction it inflates the guide
 * layout, adds it to root, and starts a finger image sliding 30 px left every 2 seconds,
 * restarting forever. A tap on the guide, or a direct clearAnim call, cancels the animation and
 * removes the overlay.
 */
package com.prinono.conring.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.prinono.conring.R;

import java.lang.ref.WeakReference;

/**
 * 回放引导页
 */

public class HistoryVideoGuideView {

    private ViewGroup mRoot;
    private View guide;
    private ObjectAnimator mAnimator;
    private WeakReference<ImageView> weakImageView;


    public HistoryVideoGuideView(final ViewGroup root, SlowHorizontalScrollView simpleList) {
        this.mRoot = root;
        // Inflating with a null parent ignores the layout's root params, so match-parent params
        // are supplied in addView.
        guide = LayoutInflater.from(root.getContext()).inflate(R.layout.view_historyvideo_guide, null);
        root.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        weakImageView = new WeakReference<>((ImageView) guide.findViewById(R.id.guide_finger));
        mAnimator = ObjectAnimator.ofFloat(weakImageView.get(), "translationX", 0, -30f);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(2000);
        // With infinite repeats the animation runs until clearAnim cancels it.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.start();
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnim();
            }
        });
    }

    public void clearAnim(){
        if (mAnimator != null){
            mAnimator.cancel();
        }
        if (weakImageView != null && weakImageView.get() != null){
            weakImageView.get().clearAnimation();
        }

        if (mRoot != null && guide != null) {
            mRoot.removeView(guide);
        }
    }
}
