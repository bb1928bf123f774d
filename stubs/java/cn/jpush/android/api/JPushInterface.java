// Stand-in for JPush's cn.jpush.android.api.JPushInterface (a push server): set-up and the push switch do nothing
// (no pushes arrive here).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
