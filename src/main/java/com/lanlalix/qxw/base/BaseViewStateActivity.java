/*
 * Backs the Mosby delegate's callbacks with plain fields: setPresenter stores the presenter the
 * delegate creates and getPresenter hands it back, while getMvpView offers the activity itself as
 * the view. Retaining is requested through setRetainInstance but reported only during a
 * configuration change. setupContentView is the step a subclass overrides to set the layout
 * another way, as BaseDataBindingActivity does with data binding.
 */
package com.lanlalix.qxw.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.lanlalix.qxw.R;
import com.lanlalix.qxw.extension.ActivityExtendKt;
import com.lanlalix.qxw.weight.ToolbarView;

import yst.vodjk.library.utils.AppManager;

/**
 * Base of the screens with a Mosby presenter. The presenter is created and attached by the
 * ViewStateActivity delegate; then the layout is set, the title bar found, and initData and
 * initView are called.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseViewStateActivity extends ViewStateActivity implements MvpView {

    protected ToolbarView toolbar;

    // Null until setPresenter is called.
    private MvpPresenter presenter;

    private boolean retainInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the toolbar lookup, so the lookup finds the layout however a subclass set
        // it.
        setupContentView();
        // Null when the layout has no view with id toolbar; setTitleBarVisible checks for that.
        toolbar = findViewById(R.id.toolbar);
        initData();
        initView();
    }

    protected void setupContentView() {
        setContentView(getLayoutId());
    }

    public abstract MvpPresenter createPresenter();

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initView() {
    }

    public void setTitleBarVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void closeActivity(Activity activity) {
        AppManager.getInstance().finishActivity(activity);
    }

    public void showMessage(String msg) {
        // Shows the message through the Kotlin showToast extension.
        ActivityExtendKt.showToast(this, msg);
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(MvpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public MvpView getMvpView() {
        return this;
    }

    @Override
    public boolean isRetainInstance() {
        return retainInstance;
    }

    @Override
    public void setRetainInstance(boolean retainInstance) {
        this.retainInstance = retainInstance;
    }

    @Override
    public boolean shouldInstanceBeRetained() {
        // Example: with retainInstance true, a rotation gives true, while finishing gives false,
        // so retaining is asked for only across a configuration change.
        return retainInstance && isChangingConfigurations();
    }

    @Override
    public Object onRetainNonMosbyCustomNonConfigurationInstance() {
        // The activity keeps no custom non-configuration object of its own.
        return null;
    }

    @Override
    public Object getNonMosbyLastCustomNonConfigurationInstance() {
        // Defers to the delegate from getMvpDelegate for what was kept across the change.
        return getMvpDelegate().getNonMosbyLastCustomNonConfigurationInstance();
    }
}
