/*
 * Loads pages of NewItemEntity for a given model from either the live list or the other content
 * list, chosen by isLives. refresh resets pageIndex to 1 before requesting, while loadMore
 * requests the current page; both go through requestNews, which posts model, page and pagesize.
 * The built request is kept so cancelRequest can cancel the latest one, and results or errors go
 * to the attached CommentView.
 */
package com.lanlalix.qxw.ui.presenter.find

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.Request
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.bridge.home.CommentView

/**
 * 直播/看一看数据请求
 */
class FindsPresenter : MvpBasePresenter<CommentView<in NewItemEntity>>() {

    /**
     * Replaced on every requestNews call, so only the most recent request can be cancelled here.
     */
    private var request: Request? = null
    /**
     * Next page to send; advanced by each success while a view is attached.
     */
    private var pageIndex = 1
    private val pageSize = 20

    fun loadMore(model: String, isLives: Boolean) {
        requestNews(model, isLives)
    }

    fun refresh(model: String, isLives: Boolean) {
        pageIndex = 1
        requestNews(model, isLives)
    }

    private fun requestNews(model: String, isLives: Boolean) {
        // Both branches send identical params and differ only in endpoint and in calling loadMore
        // versus enqueueFlow.
        if (isLives) {
            val parame = HashMap<String, Any>()
            parame["model"] = model
            parame["page"] = pageIndex.toString()
            // After two successful loads since refresh, this sends page "3" with pagesize "20".
            parame["pagesize"] = pageSize.toString()
            Lemon.post().url(ApiConfig.contentLiveListPath)
                    .params(parame)
                    .build().also { request = it }
                    .loadMore(object : OnRequestFlowListener<NewItemEntity> {
                override fun onSuccess(flow: FlowDataEntity<NewItemEntity>?) {
                    view?.apply {
                        if (flow != null) {
                            showComments(flow.items, flow.isMore)
                        }
                        // Advances even for a null flow, so an empty response still moves to the
                        // next page.
                        pageIndex++
                    }
                }

                override fun onError(errorCode: Int, message: String) {
                    // pageIndex is unchanged on error, so loadMore repeats the failed page.
                    view?.showError(message, errorCode)
                }
            })

        } else {
            val parame = HashMap<String, Any>()
            parame["model"] = model
            parame["page"] = pageIndex.toString()
            parame["pagesize"] = pageSize.toString()
            Lemon.post().url(ApiConfig.contentOtherListPath)
                    .params(parame)
                    .build().also { request = it }
                    .enqueueFlow(object : OnRequestFlowListener<NewItemEntity> {
                override fun onSuccess(flow: FlowDataEntity<NewItemEntity>?) {
                    view?.apply {
                        if (flow != null) {
                            showComments(flow.items, flow.isMore)
                        }
                        pageIndex++
                    }
                }

                override fun onError(errorCode: Int, message: String) {
                    view?.showError(message, errorCode)
                }
            })
        }
    }

    fun cancelRequest() {
        // Does nothing until a first request has been built.
        if (request == null) return
        request?.cancel()
    }
}
