// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebView: the platform android.webkit.WebView itself
// (X5's own engine is not loaded; its clients below hand the platform callbacks on in X5's shapes).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
