package com.lanlalix.qxw.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanlalix.qxw.R;
import com.lanlalix.qxw.weight.ToolbarView;

import yst.vodjk.library.utils.AppManager;

/**
 * Base of the screens without a presenter: sets the layout, finds the title bar (the layout's
 * ToolbarView with id toolbar), then calls initData and initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ToolbarView toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        initData();
        initView();
    }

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
}
