/*
 * Intercepts vertical drags that the child can no longer scroll and moves the child by half the
 * finger's travel. On release, pulling down far enough starts a refresh, and pulling up far enough
 * starts a load more when that is on; either one shows a progress bar and calls the listener.
 * While refreshing is set, all gestures go to the normal handling until finishRefresh clears it.
 * childView is the first child added apart from the two progress bars.
 */
package yst.vodjk.library.weight.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanlalix.qxw.R;

/**
 * Wraps a scrolling child (a RecyclerView): pulling it down past its top refreshes, pulling it up
 * past its end loads more (when load more is on: setLoadMore or app:isLoadMore). A progress indicator shows until finishRefresh.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final int triggerDistance;
    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    private View childView;
    private MaterialRefreshListener refreshListener;
    private boolean loadMore;
    private boolean refreshing;
    private float downY;
    private float pullY;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is 56dp in pixels; since the child moves half the finger's travel,
        // the finger must travel twice this. At density 2 that is 112px of movement, or a 224px
        // drag.
        triggerDistance = (int) (56 * getResources().getDisplayMetrics().density);
        headerProgress = new ProgressBar(context);
        footerProgress = new ProgressBar(context);
        headerProgress.setVisibility(GONE);
        footerProgress.setVisibility(GONE);
        // Both progress bars are added in the constructor, before any child from XML, which is why
        // onViewAdded must skip them by identity.
        addView(headerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaterialRefreshLayout);
        // Load more starts from the isLoadMore attribute, false when absent; setLoadMore can
        // change it later.
        loadMore = attributes.getBoolean(R.styleable.MaterialRefreshLayout_isLoadMore, false);
        attributes.recycle();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != headerProgress && child != footerProgress && childView == null) {
            childView = child;
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || childView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downY is recorded here; on a down the intercept check runs before onTouchEvent,
                // so onTouchEvent can use it.
                downY = ev.getY();
                pullY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward drag past the touch slop is taken only when the child cannot scroll
                // further up, so normal scrolling still reaches the list.
                if (dy > touchSlop && !childView.canScrollVertically(-1)) {
                    return true;
                }
                // An upward drag is taken only with load more on and the child unable to scroll
                // further down.
                if (dy < -touchSlop && loadMore && !childView.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || childView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the following moves coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                pullY = event.getY() - downY;
                // Half of the finger's travel, so the list moves slower than the finger.
                childView.setTranslationY(pullY / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                childView.setTranslationY(0);
                // The downward case is checked first; the upward case needs load more on and a
                // pull of the same size the other way. pullY is cleared afterwards so the next
                // gesture starts from zero.
                if (pullY / 2 >= triggerDistance) {
                    startRefresh();
                } else if (loadMore && -pullY / 2 >= triggerDistance) {
                    startLoadMore();
                }
                pullY = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRefresh() {
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        // bringToFront draws the bar above the child, which was added after it.
        headerProgress.bringToFront();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        // The same flag as a refresh, so a load more also blocks new gestures until finishRefresh.
        refreshing = true;
        footerProgress.setVisibility(VISIBLE);
        footerProgress.bringToFront();
        if (refreshListener != null) {
            refreshListener.onRefreshLoadMore(this);
        }
    }

    /**
     * Ends a refresh or a load more.
     */
    public void finishRefresh() {
        // Hides both bars, since this one call ends either kind of work.
        refreshing = false;
        headerProgress.setVisibility(GONE);
        footerProgress.setVisibility(GONE);
        if (refreshListener != null) {
            refreshListener.onfinish();
        }
    }
}
