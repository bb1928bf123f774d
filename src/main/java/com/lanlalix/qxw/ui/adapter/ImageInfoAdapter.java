/*
 * Shows a list of PicItemInfo images as ViewPager pages, with one zoomable PhotoView built per
 * page and filled from the item's image URL through Glide. A flag passed to the constructor
 * decides whether those loads skip Glide's memory and disk caches. Each PhotoView is both the view
 * added to the container and the key object for its page. Because getItemPosition always returns
 * POSITION_NONE, every notifyDataSetChanged makes the pager destroy and rebuild all of its pages.
 */
package com.lanlalix.qxw.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlalix.qxw.R;
import com.lanlalix.qxw.entity.home.data.PicItemInfo;

import java.util.List;

import yst.vodjk.library.photoview.PhotoView;

public class ImageInfoAdapter extends PagerAdapter {

    private List<PicItemInfo> items;
    private Activity activity;
    /**
     * When true, each image is fetched without reading or writing Glide's memory or disk cache.
     */
    private boolean clean;

    public ImageInfoAdapter(List<PicItemInfo> list, Activity activity, boolean isClean) {
        // The list is kept by reference, so later changes to it show once the pager is notified; a
        // null list makes getCount throw.
        items = list;
        this.activity = activity;
        this.clean = isClean;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PhotoView photoView = new PhotoView(container.getContext());

        String url = items.get(position).image;

        // Both branches use the same placeholder and error drawable; the only difference is the
        // cache bypass.
        if (clean){

            Glide.with(activity)
                                .load(url)
                                .placeholder(R.mipmap.bg_default_slide)
                                .error(R.mipmap.bg_default_slide)
                                .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(photoView);
        }else {

            Glide.with(activity)
                    .load(url)
                    .placeholder(R.mipmap.bg_default_slide)
                    .error(R.mipmap.bg_default_slide)
                    .dontAnimate()
                    .into(photoView);
        }




        // The page fills the container's width while its height follows the loaded image.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object forces a full rebuild on each data change
        // instead of keeping existing pages.
        return POSITION_NONE;
    }

}
