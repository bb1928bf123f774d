/*
 * Error callback that the list, flow, empty and entity listeners all extend.
 */
package com.lanlalix.qxw.Lemon.listener;

//请求错误监听
public interface OnRequestErrorListener {
    void onError(int errorCode, String message);
}
