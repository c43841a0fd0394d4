/*
 * Pages full-screen PhotoViews over the message images stored for one cid, reading the page count
 * and each page's image URL from the MessageProvider singleton when asked. Each page is built in
 * instantiateItem, loaded by Glide and added to the container, and destroyItem removes it again.
 * No pager state is saved, and restoreState ignores whatever it is given.
 */
package com.prinono.conring.activity.message.adapter;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.prinono.conring.activity.message.MessageProvider;
import com.prinono.conring.widget.photoview.PhotoView;

public class PicDetailPagerAdapter extends PagerAdapter {

    private String cid;
    private boolean isTo2 = false;

    public PicDetailPagerAdapter(String cid, boolean isTo2) {
        this.isTo2 = isTo2;
        this.cid= cid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Not cached: the pager gets the provider's current count for this cid on each call.
        return MessageProvider.getInstance().getMessageContentCount(cid);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photo = new PhotoView(container.getContext());
        photo.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MessageProvider.MessageStruct messageStruct = MessageProvider.getInstance().getMessageStructByContentIndex(cid, position);
        // When no struct exists for the position, an empty PhotoView is still added and returned,
        // so the pager always gets a page for every index.
        if(messageStruct!=null){
            Glide.with(container.getContext())
                .load(messageStruct.glideUrl)
                .dontAnimate()
                .into(photo);
            Log.e("MessageProvider","photo view url:"+messageStruct.glideUrl.toStringUrl());
        }
        container.addView(photo);
        return photo;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough to match
        // a page to its key.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means there is nothing for the pager to persist.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
