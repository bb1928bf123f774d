/*
 * Shows a paged, pull-to-refresh list of the member's order or recharge records, chosen by an
 * order type passed in the intent extras. initData reads the stored MemberInfo for its userAuth
 * token and the type. initViews builds the adapter, wires the refresh listener and asks the
 * presenter for the first load. The presenter answers through showRecords, showError and
 * onOrderDeleted. The hasMore and isRefresh flags decide whether a load-more pull asks for another
 * page and which adapter call takes a non-empty result.
 */
package com.lanlalix.qxw.ui.view.set.wallet

import android.view.View
import android.widget.Button
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.hannesdorfmann.mosby.mvp.MvpPresenter
import android.support.v7.widget.RecyclerView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.entity.set.OrderRecordItem
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.ui.bridge.set.OrderRecordView
import com.lanlalix.qxw.ui.presenter.set.OrderRecordPresenter
import com.lanlalix.qxw.weight.MultiStateView
import com.lanlalix.qxw.weight.ToolbarView
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.ListUtils
import yst.vodjk.library.weight.refresh.MaterialRefreshLayout
import yst.vodjk.library.weight.refresh.MaterialRefreshListener

class OrderRecordActivity : BaseViewStateActivity(), OrderRecordView<OrderRecordItem>, MultiStateView.OnRetryClick {
    companion object {
        /**
         * Extras key for the order type. "2" selects the recharge-record title and row layout; any
         * other value gives the order view.
         */
        var orderTypeKey = "order_type"
            private set
    }

    /**
     * Null when nothing is stored under the member key or the stored object is not a MemberInfo.
     * userAuth then falls back to the empty string.
     */
    private var member: MemberInfo? = null
    private lateinit var adapter: BaseQuickAdapter<OrderRecordItem, BaseViewHolder>
    private var orderType: String = "1"
    private var userAuth: String = ""
    /**
     * Replaced by every showRecords call. It starts true so the first load-more pull asks the
     * presenter.
     */
    private var hasMore: Boolean = true
    /**
     * True for pull-to-refresh and retry, false for load-more. showRecords reads it to choose the
     * adapter call.
     */
    private var isRefresh = true
    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_histroy
    }

    override fun initData() {
        // loadObject can return any stored object, so the type check below guards the assignment.
        val stored = DataStoreUtil.getInstance(this).loadObject(RYConfig.memberInfoKey)

        member = if (stored is MemberInfo) stored else null
        userAuth = member?.userAuth ?: ""
        val bundle = intent.extras
        if (bundle != null) {
            // A bundle without this key keeps "1".
            orderType = bundle.getString(orderTypeKey, "1")
        }

    }

    fun newPresenter(): OrderRecordPresenter {
        return OrderRecordPresenter()
    }

    override fun initView() {
        if (orderType == "2") {
            (findViewById<View>(R.id.layout_toolbar) as ToolbarView).setTitleText("充值记录", true)
        } else {
            (findViewById<View>(R.id.layout_toolbar) as ToolbarView).setTitleText("我的订单", true)
        }
        // For type "2", order_record_des gets false and the money line shows the payment as a
        // recharge amount. Other types get true, publishTime in order_record_des and the item name
        // in the money line.
        adapter = object : BaseQuickAdapter<OrderRecordItem, BaseViewHolder>(R.layout.adapter_order_record, ArrayList<OrderRecordItem>()) {
            // Every bind attaches a new click listener to the order_record_delete button. That
            // listener calls deleteOrder with member?.userAuth read at click time and the
            // item's orderId.
            override fun convert(helper: BaseViewHolder, item: OrderRecordItem?) {
                item?.let {
                    helper.setText(R.id.order_record_title, it.type)
                    helper.setText(R.id.order_record_time, it.paymentTimeFormat)
                    helper.setText(R.id.order_record_paytype, "支付方式:${it.paySource_word}")
                    helper.setText(R.id.order_record_allmoney, "总价:${it.payment}")
                    if (orderType == "2") {
                        helper.setVisible(R.id.order_record_des, false)
                        helper.setText(R.id.order_record_money, "充值金额:${it.payment}")
                    } else {
                        helper.setVisible(R.id.order_record_des, true)
                        helper.setText(R.id.order_record_des, it.publishTime)
                        helper.setText(R.id.order_record_money, it.name)
                    }

                    (helper.getView<Button>(R.id.order_record_delete)).setOnClickListener {
                        (presenter as OrderRecordPresenter).deleteOrder(member?.userAuth
                                ?: "", item.orderId, helper.layoutPosition)

                    }
                }
            }
        }.bindToRecyclerView(findViewById<View>(R.id.recycle_orders) as RecyclerView).
                withItemDecoration(1, SpacesItemDecoration(0, 0, 0, resources.getDimension(R.dimen.margin_13).toInt()))
        (findViewById<View>(R.id.recycle_orders) as RecyclerView).adapter = adapter
        (findViewById<View>(R.id.mrl_orders_refresh_news) as MaterialRefreshLayout).setMaterialRefreshListener(refreshListener)
        (presenter as OrderRecordPresenter).reload(userAuth, orderType)
        (findViewById<View>(R.id.msv_orders_stateNews) as MultiStateView).setRetryOnClick(this)
    }

    /**
     * An empty first page goes to showError with state 2 and the adapter is not touched; an empty
     * next page adds nothing and keeps the records shown. hasMore is still updated from more.
     */
    override fun showRecords(t: List<OrderRecordItem>, more: Boolean) {
        (findViewById<View>(R.id.msv_orders_stateNews) as MultiStateView).setViewState(MultiStateView.VIEW_STATE_CONTENT)
        (findViewById<View>(R.id.mrl_orders_refresh_news) as MaterialRefreshLayout).finishRefresh()
        if (ListUtils.isEmpty(t) && isRefresh) {
            showError("", MultiStateView.VIEW_STATE_EMPTY)
        } else if (isRefresh) {
            adapter.setNewData(t)
        } else {
            adapter.addData(t as Collection<OrderRecordItem>)
        }

        hasMore = more
    }

    /**
     * Ends the refresh animation and passes state and message to MultiStateView. showRecords and
     * onOrderDeleted both use state 2 for an empty list.
     */
    override fun showError(msg: String, state: Int) {
        (findViewById<View>(R.id.mrl_orders_refresh_news) as MaterialRefreshLayout).finishRefresh()
        (findViewById<View>(R.id.msv_orders_stateNews) as MultiStateView).setErrorState(state, msg)
    }

    /**
     * After the toast the row at position is removed. If the adapter then holds no rows, it is given
     * an empty list and the screen shows state 2.
     */
    override fun onOrderDeleted(msg: String, position: Int) {
        showToast(msg)
        adapter.remove(position)
        if (adapter.data.size==0){
            adapter.setNewData(ArrayList<OrderRecordItem>())
            showError("",MultiStateView.VIEW_STATE_EMPTY)
        }
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * Puts the state view into state 3 and then calls the refresh callback directly, so a retry
     * reloads exactly like a pull-to-refresh.
     */
    override fun onRetry() {
        (findViewById<View>(R.id.msv_orders_stateNews) as MultiStateView).setViewState(MultiStateView.VIEW_STATE_LOADING)
        refreshListener.onRefresh(findViewById<View>(R.id.mrl_orders_refresh_news) as MaterialRefreshLayout)
    }

    /**
     * Refresh turns load-more back on and reloads. Load-more asks for the next page only while
     * hasMore is true.
     */
    private val refreshListener = object : MaterialRefreshListener() {
        override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
            (findViewById<View>(R.id.mrl_orders_refresh_news) as MaterialRefreshLayout).setLoadMore(true)
            // isRefresh is set before the request so that showRecords knows how to apply the
            // reply.
            isRefresh = true
            (presenter as OrderRecordPresenter).reload(userAuth, orderType)
        }

        override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout)
            // With hasMore false the pull is ended, load-more is switched off until the next
            // refresh turns it back on, and a no-more tip is shown.
            isRefresh = false
            if (hasMore) {

                (presenter as OrderRecordPresenter).loadNextPage(userAuth, orderType)
            } else {
                (findViewById<View>(R.id.mrl_orders_refresh_news) as MaterialRefreshLayout).finishRefresh()
                (findViewById<View>(R.id.mrl_orders_refresh_news) as MaterialRefreshLayout).setLoadMore(false)
                showMessage(getString(R.string.no_more))
            }

        }
    }
}
