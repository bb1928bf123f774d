package com.lanlalix.qxw.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegate;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateCallback;
import com.hannesdorfmann.mosby.mvp.delegate.ActivityMvpDelegateImpl;

public abstract class ViewStateActivity<V extends MvpView, P extends MvpPresenter<V>> extends FragmentActivity
        implements MvpView, ActivityMvpDelegateCallback<V, P> {

    protected ActivityMvpDelegate mvpDelegate;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getMvpDelegate().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpDelegate().a();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().b(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMvpDelegate().b();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeExtra();
        getMvpDelegate().c();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getMvpDelegate().d();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getMvpDelegate().e();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getMvpDelegate().f();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getMvpDelegate().g();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getMvpDelegate().c(savedInstanceState);
    }

    @NonNull
    protected ActivityMvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegateImpl<>(this);
        }

        return mvpDelegate;
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        return getMvpDelegate().h();
    }

    protected void onResumeExtra() {
    }
}
