/*
 * Callback for a request whose result is one entity of type T.
 */
package com.lanlalix.qxw.Lemon.listener;

//返回实体
public interface OnRequestObjectListener<T> extends OnRequestErrorListener {
    void onSuccess(T entity);
}
