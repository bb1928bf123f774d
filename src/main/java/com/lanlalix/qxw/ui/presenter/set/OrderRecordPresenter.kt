/*
 * Pages through a user's order records of a given type and deletes single orders, reporting
 * results to the attached view. page is the only shared state: reload resets it to 1 before
 * requesting, loadNextPage requests whatever page is current, and each successful response
 * advances it by one.
 */
package com.lanlalix.qxw.ui.presenter.set

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.CommentEditInfo
import com.lanlalix.qxw.entity.set.OrderRecordItem
import com.lanlalix.qxw.ui.bridge.set.OrderRecordView

class OrderRecordPresenter : MvpBasePresenter<OrderRecordView<in OrderRecordItem>>() {

    private var page = 1

    private val pageSize = 20

    fun loadNextPage(userAuth: String, type: String) {
        requestOrders(userAuth, type)
    }

    /**
     * Example: reload requests page 1; on success page becomes 2, so the next loadNextPage asks
     * for page 2, then page 3, with 20 records per page.
     */
    fun reload(userAuth: String, type: String) {
        page = 1
        requestOrders(userAuth, type)
    }

    private fun requestOrders(userAuth: String, type: String) {
        val params = HashMap<String, Any>()
        params["userAuth"] = userAuth
        // page and pageSize are sent as strings, and the type argument goes under typeId.
        params["page"] = page.toString()
        params["pagesize"] = pageSize.toString()
        params["typeId"] =type
        Lemon.post().url(ApiConfig.getOrderListsPath()).params(params).build()
                .enqueueFlow(object : OnRequestFlowListener<OrderRecordItem> {
                    override fun onSuccess(flow: FlowDataEntity<OrderRecordItem>) {
                        // the next page is only advanced while a view is attached
                        view?.let {
                            it.showRecords(flow.items, flow.isMore)
                            page++
                        }
                    }

                    override fun onError(errorCode: Int, message: String) {
                        view?.showError(message, errorCode)
                    }
                })
    }

    fun deleteOrder(userAuth: String, orderId: String, position: Int) {
        val params = HashMap<String, Any>()
        params["userAuth"] = userAuth
        params["orderId"] = orderId
        Lemon.post().url(ApiConfig.orderDeletePath).params(params).build()
                .execute(object : OnRequestObjectListener<CommentEditInfo> {
                    override fun onError(errorCode: Int, message: String) {
                        view?.showMessage(message)
                    }

                    override fun onSuccess(objcet: CommentEditInfo?) {
                        // position is passed back unchanged so the view can remove that row; a
                        // null response yields an empty message.
                        view?.onOrderDeleted(objcet?.msg ?: "", position)
                    }
                })
    }
}
