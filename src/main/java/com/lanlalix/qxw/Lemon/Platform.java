/*
 * Shares one Platform instance whose execute runs a callback on the main thread by posting it to a
 * Handler on the main Looper.
 */
package com.lanlalix.qxw.Lemon;

import android.os.Handler;
import android.os.Looper;

//平台 把回调投递到主线程
public class Platform {
    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
