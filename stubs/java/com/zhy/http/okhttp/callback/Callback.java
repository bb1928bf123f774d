// Stand-in for okhttputils' com.zhy.http.okhttp.callback.Callback: turns a reply into a result (on OkHttp's
// thread) and hears the result, the error and the progress (on the main thread).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** progress is the share (0..1) of the total bytes received so far. */
    public void inProgress(float progress, long total, int id) {
    }
}
