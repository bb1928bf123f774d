/*
 * ViewPager whose swipe handling can be switched off through setCanScroll, while page changes made
 * from code still work.
 */
package yst.vodjk.library.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description:可以禁止切换viewPager
 */
public class CustomNotSmoothViewPager extends ViewPager {

    private boolean canScroll = true;

    public CustomNotSmoothViewPager(Context context) {
        super(context);
    }

    public CustomNotSmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.canScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, the event is reported as unhandled, so swipes never move the
        // pager.
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false also leaves touch events to the child views instead of the pager taking
        // them over.
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }


    @Override
    public void setCurrentItem(int item) {
        // This form always animates the change; call the two-argument form to jump without
        // animation.
        super.setCurrentItem(item, true);
    }


    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
