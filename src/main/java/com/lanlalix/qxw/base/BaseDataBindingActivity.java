package com.lanlalix.qxw.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

/**
 * A BaseViewStateActivity whose layout is set through data binding; the screen casts binding to
 * its generated class.
 */
public abstract class BaseDataBindingActivity extends BaseViewStateActivity {

    protected ViewDataBinding binding;

    @Override
    protected void setupContentView() {
        binding = DataBindingUtil.setContentView(this, getLayoutId());
    }
}
