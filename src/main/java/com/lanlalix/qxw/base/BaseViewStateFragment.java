/*
 * Base class for Mosby MVP fragments that keeps one inflated content view across view recreations
 * and tells subclasses when the fragment becomes visible or hidden to the user. Setup hooks run in
 * a fixed order: initParams in onCreate, initView once on first inflation after ButterKnife
 * binding, and initData in onActivityCreated after each view creation. A separate refresh layout
 * is inflated on every onCreateView so subclasses can show status text in it.
 */
package com.lanlalix.qxw.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.lanlalix.qxw.R;

import yst.vodjk.library.utils.ToastUtils;

public abstract class BaseViewStateFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {

    /**
     * Kept across onCreateView calls so the layout and its bound views are inflated only once and
     * then reused.
     */
    private View contentView;

    private LinearLayout refreshLayout;

    /**
     * Mirrors the last visibility hint so subclasses can check it outside the two callbacks.
     */
    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass instead of using the argument; exactly one of
        // the two hooks fires per call.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }

    protected void onFragmentResume() {
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    public LinearLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void showContentText(String content) {
        // Needs onCreateView to have run, since refreshLayout is null before that, and the refresh
        // layout must contain a TextView with id tv_content.
        TextView tv = refreshLayout.findViewById(R.id.tv_content);
        tv.setText(content);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still be attached to the previous container; detaching it first avoids
        // the error a view raises when it is added to a second parent.
        if (null != contentView) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (null != parent) {
                parent.removeView(contentView);
            }
        } else {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            contentView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, contentView);
            initView(contentView);
        }
        // Inflated anew on every call, so any layout obtained earlier from getRefreshLayout is
        // replaced.
        refreshLayout = (LinearLayout) inflater.inflate(R.layout.view_refreshed, container, false);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    public abstract void initView(View parentView);

    public abstract void initData();

    public abstract void initParams();

    public abstract int getLayoutId();

}
