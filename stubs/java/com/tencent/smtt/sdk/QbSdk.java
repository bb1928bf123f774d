// Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk: there is no X5 core to set up, the platform web view is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}
