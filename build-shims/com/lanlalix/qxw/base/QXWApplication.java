// Build shim, not app code: compiled only while the real base/QXWApplication.java is listed in
// build-excludes.txt (it reaches MainActivity and so every tab), so that Lemon and the screens can come in first.
package com.lanlalix.qxw.base;

import android.app.Application;
import android.content.Context;

public class QXWApplication extends Application {
    public static boolean initialized = false;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getCurrentCity() {
        return null;
    }
}
