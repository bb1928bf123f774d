/*
 * Callback for a request that succeeds without data; failures arrive through onError.
 */
package com.lanlalix.qxw.Lemon.listener;

//无数据返回
public interface OnRequestNullListener extends OnRequestErrorListener {
    void onSuccess();
}
