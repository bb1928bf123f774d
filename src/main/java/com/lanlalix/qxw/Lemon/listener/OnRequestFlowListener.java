/*
 * Callback for a paged result delivered as one FlowDataEntity; failures arrive through onError.
 */
package com.lanlalix.qxw.Lemon.listener;

import com.lanlalix.qxw.Lemon.FlowDataEntity;

//返回流式数据 (分页)
public interface OnRequestFlowListener<T> extends OnRequestErrorListener {
    void onSuccess(FlowDataEntity<T> flow);
}
