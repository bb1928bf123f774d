/*
 * Switches one FrameLayout between its content children and three inflated state views. The
 * constructor adds the error, empty and loading views, and each later child triggers onViewAdded,
 * which reapplies the stored state. setViewState treats every child that is not a state view as
 * content, shown only for VIEW_STATE_CONTENT. setErrorState and setEmptyState fill a state view's
 * text before switching to it, and taps on the error view go to the OnRetryClick.
 */
package com.lanlalix.qxw.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlalix.qxw.R;

/**
 * Shows its content child, or an error, empty or loading view in its place. A tap on the error
 * view asks the OnRetryClick to load again.
 */
public class MultiStateView extends FrameLayout {

    /**
     * setViewState does not check the value; any other number hides the content and all three
     * state views.
     */
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    public interface OnRetryClick {
        void onRetry();
    }

    private final View errorView;
    private final View emptyView;
    private final View loadingView;
    /**
     * Starting as content means each state view is hidden as soon as it is added.
     */
    private int viewState = VIEW_STATE_CONTENT;
    private OnRetryClick retryClick;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        errorView = inflater.inflate(R.layout.view_state_error, this, false);
        emptyView = inflater.inflate(R.layout.view_state_empty, this, false);
        loadingView = inflater.inflate(R.layout.view_state_loading, this, false);
        // All three views are inflated before the first addView, because each addView runs
        // onViewAdded and then setViewState, which uses all three fields.
        addView(errorView);
        addView(emptyView);
        addView(loadingView);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the error view does nothing.
                if (retryClick != null) {
                    retryClick.onRetry();
                }
            }
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Reapplying the stored state hides a content child added while a state view is showing,
        // or shows it when the state is content.
        setViewState(viewState);
    }

    public void setRetryOnClick(OnRetryClick retryClick) {
        this.retryClick = retryClick;
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The test compares references, so anything other than the three state views counts as
            // content.
            if (child != errorView && child != emptyView && child != loadingView) {
                child.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
            }
        }
        errorView.setVisibility(state == VIEW_STATE_ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(state == VIEW_STATE_EMPTY ? VISIBLE : GONE);
        loadingView.setVisibility(state == VIEW_STATE_LOADING ? VISIBLE : GONE);
    }

    /**
     * Shows msg on the empty view when state is VIEW_STATE_EMPTY (its own text when msg is empty), else on the error view.
     */
    public void setErrorState(int state, String msg) {
        // Any state other than VIEW_STATE_EMPTY, including content or loading, ends on the error
        // view.
        if (state == VIEW_STATE_EMPTY) {
            setEmptyState(msg);
        } else {
            ((TextView) errorView.findViewById(R.id.tv_state_error)).setText(msg);
            setViewState(VIEW_STATE_ERROR);
        }
    }

    /**
     * A null or empty msg falls back to the state_empty string; for example, setEmptyState(null)
     * shows that default.
     */
    public void setEmptyState(String msg) {
        ((TextView) emptyView.findViewById(R.id.tv_state_empty)).setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.state_empty) : msg);
        setViewState(VIEW_STATE_EMPTY);
    }
}
