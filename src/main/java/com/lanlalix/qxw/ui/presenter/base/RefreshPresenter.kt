/*
 * Base presenter for a paged list that a subclass configures through its URL, request kind, entity
 * class and extra params. refresh resets the page counter to 1 and loadMore keeps it; both call
 * loadData, which picks one of two request paths. The object path GETs comment news and hands it
 * to showNewItems, while the other path POSTs the subclass params plus page fields and hands typed
 * items to showItems. Each success advances pageIndex, so the next loadMore asks for the following
 * page.
 */
package com.lanlalix.qxw.ui.presenter.base

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.entity.home.data.CommentNewsInfo
import com.lanlalix.qxw.ui.bridge.ResultFlowsView

abstract class RefreshPresenter<T> : MvpBasePresenter<ResultFlowsView<in T>>() {

    abstract fun getUrl(): String

    abstract fun isObjectRequest(): Boolean

    abstract fun getEntityClass(): Class<T>

    abstract fun getParams(): HashMap<String, Any>

    /**
     * Next page to request; starts at 1, reset by refresh, and advanced only by a success that
     * arrives while a view is attached.
     */
    protected var pageIndex = 1
    /**
     * Also the cut-off on the object path: a page of fewer than 10 news items is treated as the
     * last.
     */
    protected val pageSize = 10

    private val pageKey = "page"
    private val pageSizeKey = "pagesize"

    fun loadMore() {
        loadData()
    }

    fun refresh() {
        pageIndex = 1
        loadData()
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadData() {
        // Object requests are a GET to getUrl on the API host, parsed as CommentNewsInfo rather
        // than T.
        if (isObjectRequest()) {
            Lemon.get()
                    .url(getUrl())
                    .useApiHost(true)
                    .build()
                    .enqueueCommentNews(object: OnRequestObjectListener<CommentNewsInfo> {
                        override fun onSuccess(newsInfo: CommentNewsInfo?) {
                            view?.apply {
                                // Stays true when news is null; otherwise 10 items gives true and
                                // 7 gives false.
                                var isMore = true
                                pageIndex++
                                if (newsInfo != null) {
                                    if (newsInfo.news != null) {
                                        isMore = newsInfo.news!!.size >= pageSize
                                    }
                                    // A null news list is shown as empty; a null newsInfo skips
                                    // the view call although the page already advanced.
                                    this.showNewItems(newsInfo.news?: ArrayList(), isMore)
                                }
                            }
                        }

                        override fun onError(errorCode: Int, message: String) {
                            // Errors leave pageIndex unchanged, so a later loadMore retries the
                            // same page.
                            view?.showError(message, errorCode)
                        }
                    })
        } else {
            // The subclass params are copied into a new map, so adding page keys leaves getParams'
            // map untouched; the page keys then overwrite any the subclass supplied, e.g.
            // pageIndex 3 sends page "3" and pagesize "10".
            val map = HashMap<String, Any>()
            map.putAll(getParams())
            map[pageKey] = pageIndex.toString()
            map[pageSizeKey] = pageSize.toString()
            Lemon.post().url(getUrl())
                    .params(map)
                    .build()
                    .enqueueFlowTyped(object : OnRequestFlowListener<T> {
                        override fun onSuccess(flow: FlowDataEntity<T>) {
                            view?.apply {
                                val list = flow.items
                                // Here the more flag comes from the server's flow, not from
                                // counting items.
                                this.showItems(list, flow.isMore)
                                pageIndex++
                            }
                        }

                        override fun onError(errorCode: Int, message: String) {
                            view?.showError(message, errorCode)
                        }
                    }, getEntityClass())
        }

    }
}
