package android.databinding;

import android.view.View;

import com.lanlalix.qxw.databinding.BaseMemberInfo;
import com.lanlalix.qxw.databinding.LoginData;

/**
 * Generated-code glue of the data binding runtime: picks the binding class of an inflated layout
 * by the tag its root carries.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Object tag = view.getTag();
        if ("layout/activity_login_0".equals(tag)) {
            return LoginData.bind(view, bindingComponent);
        }
        if ("layout/activity_detail_info_0".equals(tag)) {
            return BaseMemberInfo.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
