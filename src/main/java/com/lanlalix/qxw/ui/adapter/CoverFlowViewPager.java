/*
 * Wraps a ViewPager from an inflated layout in a RelativeLayout and drives it with a
 * CoverFlowAdapter over a list of page views that both objects share. The adapter is also
 * registered as the pager's page-change listener, and setOnPageSelectListener hands the caller's
 * listener to it. setViewList rebuilds the shared list by wrapping each supplied view in a padded
 * FrameLayout and then notifies the adapter.
 */
package com.lanlalix.qxw.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanlalix.qxw.R;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowViewPager extends RelativeLayout {

    private ViewPager viewPager;
    /**
     * This same list instance is handed to the adapter, so setViewList clears and refills it in
     * place instead of assigning a new list.
     */
    private List<View> pageViews = new ArrayList<>();
    private CoverFlowAdapter adapter;

    public CoverFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.widget_cover_flow, this);


        // The lookup must come after inflate, because the pager exists only in the inflated
        // layout.
        viewPager = (ViewPager) findViewById(R.id.vp_conver_flow);


        setupPager();
    }

    private void setupPager() {
        adapter = new CoverFlowAdapter(pageViews, getContext());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(adapter);
        // ViewPager keeps up to three pages on each side of the current one alive rather than
        // destroying and recreating them on swipe.
        viewPager.setOffscreenPageLimit(3);

        // forward touches on the whole widget to the pager
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    public void setViewList(List<View> lists) {

        // A null list is ignored and the current pages stay as they are.
        if (null != lists) {
            // Old wrappers are emptied first: a view that still has a parent cannot be added to a
            // new FrameLayout, so reusing a view without this step would throw.
            for (View page : pageViews) ((FrameLayout) page).removeAllViews();
            pageViews.clear();
            for (View view : lists) {

                FrameLayout layout = new FrameLayout(getContext());
                // Every wrapper gets the same padding, taken from the adapter's static fields.
                layout.setPadding(CoverFlowAdapter.horizontalPadding, CoverFlowAdapter.verticalPadding,
                        CoverFlowAdapter.horizontalPadding, CoverFlowAdapter.verticalPadding);
                layout.addView(view);
                pageViews.add(layout);
            }

            adapter.notifyDataSetChanged();
        }

    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        // A null listener is ignored, leaving any earlier listener in place.
        if (null != listener) {
            adapter.setOnPageSelectListener(listener);
        }

    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
