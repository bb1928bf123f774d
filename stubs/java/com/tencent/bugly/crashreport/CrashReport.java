// Stand-in for Bugly's com.tencent.bugly.crashreport.CrashReport. The served Bugly starts here but insists on its
// own server (it uploads to its fixed host from every start) and takes over the uncaught-exception handler; there
// is no crash server for this app, so set-up takes the settings and reports nowhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
        }

        public void setAppVersion(String appVersion) {
        }

        public void setAppPackageName(String appPackageName) {
        }
    }
}
