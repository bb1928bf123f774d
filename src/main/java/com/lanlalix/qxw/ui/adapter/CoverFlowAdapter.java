/*
 * Serves a fixed list of ready-made views as pager pages and, when registered as the pager's
 * page-change listener, shrinks pages by their distance from the centre while scrolling. The list
 * passed in is kept by reference, so changes made to it show after notifyDataSetChanged.
 */
package com.lanlalix.qxw.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * CoverFlowViewPager 的适配器：页面来自 pageViews，两侧页面缩小显示，选中页回调 OnPageSelectListener
 */
public class CoverFlowAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    public static int horizontalPadding = 24;
    public static int verticalPadding = 12;
    private static final float MIN_SCALE = 0.85f;

    private List<View> pageViews;
    private OnPageSelectListener listener;

    public CoverFlowAdapter(List<View> pageViews, Context context) {
        this.pageViews = pageViews;
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself from the list is added, so each view can be in only one container at a
        // time; destroyItem removes it again.
        View view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged instead
        // of keeping them.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < pageViews.size(); i++) {
            // Distance is 0 for a page fully in place and 1 for one a full page away. Example:
            // position 2 at offset 0.4 gives page 2 distance 0.4, page 3 distance 0.6, and every
            // other page 1.
            float distance = i == position ? positionOffset : i == position + 1 ? 1 - positionOffset : 1;
            // Scale falls linearly from 1 to MIN_SCALE: distance 0.4 gives 1 - 0.15 * 0.4 = 0.94,
            // and distance 1 gives 0.85.
            float scale = 1 - (1 - MIN_SCALE) * distance;
            pageViews.get(i).setScaleX(scale);
            pageViews.get(i).setScaleY(scale);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Without a listener the selection is ignored.
        if (listener != null) {
            listener.onPageSelect(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
