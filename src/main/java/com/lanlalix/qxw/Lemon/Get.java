/*
 * Builds an HTTP GET: the inherited allParameters are encoded into the query string of the
 * inherited base URL, and the OkHttp call is wrapped with that same map in a Request.
 */
package com.lanlalix.qxw.Lemon;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Lemon GET请求
 */

public class Get extends RequestCall {

    @Override
    public Request build() {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.get();
        requestBuilder.url(buildQueryUrl());

        okhttp3.Request okHttpRequest = requestBuilder.build();
        //创建call
        Call call = createHttpClient().newCall(okHttpRequest);
        return new Request(call, allParameters);
    }

    /*根据paramnet生产get请求的url字段
     */
    public String buildQueryUrl() {
        String url = buildUrl();
        HashMap<String, Object> params = allParameters;
        // A null or empty map leaves the URL untouched.
        if (params != null && !params.isEmpty()) {
            String paramentStr = ParamentEncode.encodeParams(params);
            url += url.contains("?") ? "&" : "?";
            url += paramentStr;
        }
        return url;
    }
}
