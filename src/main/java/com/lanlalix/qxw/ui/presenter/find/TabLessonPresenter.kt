/*
 * Searches media accounts by keyword and userAuth page by page and hands hot and recommended lists
 * to an AttentionView. refresh resets pageIndex to 1, loadMore keeps it, and both post keyword,
 * userAuth, page and pagesize. A success advances the page while a view is attached, and the
 * response's isNextPage tells the view whether more exists.
 */
package com.lanlalix.qxw.ui.presenter.find

import android.content.Context
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.find.WeMediaLists
import com.lanlalix.qxw.ui.bridge.set.AttentionView

/**
 * 搜索公众号数据请求
 */
class TabLessonPresenter(mContext: Context) : MvpBasePresenter<AttentionView>() {

    private val context = mContext
    private var pageIndex = 1
    private val pageSize = 20

    fun loadMore(userAuth: String, keyword: String) {
        requestWeMedia(userAuth, keyword)
    }

    fun refresh(userAuth: String, keyword: String) {
        pageIndex = 1
        requestWeMedia(userAuth, keyword)
    }

    private fun requestWeMedia(userAuth: String, keyword: String) {
        val parame = HashMap<String, Any>()
        parame["keyword"] = keyword
        parame["userAuth"] = userAuth
        parame["page"] = pageIndex.toString()
        parame["pagesize"] = pageSize.toString()

        Lemon.post().url(ApiConfig.weMediaListsPath)
                .params(parame)
                .build()
                .execute(object : OnRequestObjectListener<WeMediaLists> {
                    // info is non-nullable here, so its lists and flag are read without null
                    // checks.
                    override fun onSuccess(info: WeMediaLists) {
                        view?.apply {
                            this.showContent(info.hot, info.commend, info.isNextPage)
                            pageIndex++
                        }
                    }

                    override fun onError(errorCode: Int, message: String) {
                        // The code comes before the message here, matching AttentionView's
                        // showError order.
                        view?.showError(errorCode, message)
                    }
                })
    }
}
