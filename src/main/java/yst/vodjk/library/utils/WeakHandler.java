package yst.vodjk.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler whose queued messages hold the callback only weakly: the callback lives as
 * long as this WeakHandler does, so a pending message does not keep its screen alive.
 */
public class WeakHandler {

    private final Handler.Callback callback;

    private final Handler handler;

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper(), new WeakCallback(callback));
    }

    public boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    private static class WeakCallback implements Handler.Callback {
        private final WeakReference<Handler.Callback> callback;

        WeakCallback(Handler.Callback callback) {
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public boolean handleMessage(Message msg) {
            Handler.Callback target = callback.get();
            return target != null && target.handleMessage(msg);
        }
    }
}
