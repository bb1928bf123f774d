/*
 * Callback for a request whose result is a list; failures arrive through onError.
 */
package com.lanlalix.qxw.Lemon.listener;

import java.util.List;

//返回列表
public interface OnRequestArrayListener<T> extends OnRequestErrorListener {
    void onSuccess(List<T> items);
}
