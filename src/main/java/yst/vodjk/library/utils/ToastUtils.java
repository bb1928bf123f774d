/*
 * Shows a short toast from any thread by posting the call to the main looper; the overloads
 * resolve a string resource or forward under another name.
 */
package yst.vodjk.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示 (可在任意线程调用, 在主线程显示)
 */
public class ToastUtils {

    public static void show(final Context context, final String message) {
        // Even on the main thread the toast is posted, so it appears only after the current
        // main-thread work returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(Context context, int resId) {
        // The resource is resolved on the calling thread before posting.
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
