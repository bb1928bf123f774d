/*
 * Shows one category of the home news feed as a list inside a pull-to-refresh layout with a
 * multi-state view, driven by a presenter that calls back into showSliders, showHomeData and
 * showError. initParams reads the category and city from the arguments, then initData builds the
 * adapter and its headers and starts the first request. On the recommendation tab the slider load
 * runs first and its callback then asks for the items; other tabs ask for items directly. The
 * flags isRefresh and replaceData are set before each request and decide whether results replace
 * the list with a hint header or are appended, and hasMore gates load-more.
 */
package com.lanlalix.qxw.ui.view.home

import android.os.Handler
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateFragment
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.home.data.SliderItem
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showError
import com.lanlalix.qxw.ui.adapter.NewsAdapter
import com.lanlalix.qxw.ui.bridge.home.ResultHomeView
import com.lanlalix.qxw.ui.presenter.home.HomeItemPresenter
import com.lanlalix.qxw.utils.JumpActivity
import com.lanlalix.qxw.weight.MultiStateView
import com.lanlalix.qxw.weight.header.CityHeaderView
import com.lanlalix.qxw.weight.header.SliderPagerView
import kotlinx.android.synthetic.main.fragment_news.*
import yst.vodjk.library.utils.ListUtils
import yst.vodjk.library.weight.refresh.MaterialRefreshLayout
import yst.vodjk.library.weight.refresh.MaterialRefreshListener

class HomeItemFragment : BaseViewStateFragment<ResultHomeView, HomeItemPresenter>(), ResultHomeView, MultiStateView.OnRetryClick {


    /**
     * Passed with cityName to the city header; defaults to 0 when absent from the arguments.
     */
    private var index = 0
    private var isCity = false
    /**
     * Updated by every showHomeData call; load-more asks the presenter for items only while this
     * is true.
     */
    private var hasMore = false
    /**
     * True only after a pull-to-refresh, so showSliders sends the last request time and
     * showHomeData shows the hint header.
     */
    private var isRefresh = false
    private lateinit var headerView: SliderPagerView
    private lateinit var newsAdapter: BaseQuickAdapter<NewItemEntity, BaseViewHolder>
    /**
     * Last flow delivered to showHomeData; its requestTime is sent on refresh, or an empty string
     * before any result arrives.
     */
    private var mFlow: FlowDataEntity<NewItemEntity>? = null
    /**
     * True replaces the list and false appends to it; load-more clears it, while refresh and retry
     * set it again.
     */
    private var replaceData = true
    private var cityName = ""
    /**
     * Kept as "0" when the fragment has no arguments.
     */
    private var catId = "0"
    /**
     * Runs the delayed hint-header removal; its pending callbacks are dropped in onDestroyView.
     */
    private val handler =  Handler()


    companion object {
        val Key_IndexCatID = "indexCatId"
        val Key_CityName = "city_name"
        val isCityKey = "is_city"
        val indexKey = "index"
    }

    override fun createPresenter(): HomeItemPresenter {

        return HomeItemPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun initParams() {

        val bundle = this.arguments
        if (bundle != null) {
            catId = bundle.getString(Key_IndexCatID)
            isCity = bundle.getBoolean(isCityKey, false)
            index = bundle.getInt(indexKey, 0)
            if (isCity) {
                // Read only for city tabs, so other tabs send an empty city name to the presenter.
                cityName = bundle.getString(Key_CityName, "")
            }
        }
    }

    override fun initData() {

        msv_news_stateNews.setRetryOnClick(this)
        newsAdapter = NewsAdapter(
            ArrayList<NewItemEntity>())
            .bindToRecyclerView(recycle_news)
            .withLinearLayout(activity)
            .withDivider(1, R.drawable.default_divider_padingleft_line)
        // Headers are added in order: the slider header first, then the city header beneath it.
        if (isRecommendTab()) {
            headerView = SliderPagerView(activity)
            headerView.setDescriptionisVisible(true)
            newsAdapter.addHeaderView(headerView)
        }

        if (isCity) {
            val cityHeaderView = CityHeaderView(activity)
            cityHeaderView.setIndex(index, cityName)
            newsAdapter.addHeaderView(cityHeaderView)
        }

        newsAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                (adapter!!.getItem(position) as? NewItemEntity)?.let {
                    JumpActivity.openItem(
                        context!!,
                        it
                    )
                }
            }

        })
        recycle_news.setAdapter(newsAdapter)
        mrl_news_refresh_news.setMaterialRefreshListener(refreshListener)
        // The recommendation tab requests no items here; they are requested from showSliders once
        // the sliders arrive.
        if (isRecommendTab()) {
            presenter.loadSliders()
        } else {
            isRefresh = false
            presenter.reloadItems(catId, cityName, "")
        }
    }

    override fun initView(view: View) {
    }

    // Category "1" is the recommendation tab, which carries the slider header
    fun isRecommendTab(): Boolean {
        return catId == "1"
    }

    override fun showSliders(sliders: List<SliderItem>) {
        super.showSliders(sliders)
        if (ListUtils.isNotEmpty(sliders)) {
            headerView.setSlderData(sliders)
            headerView.setSliderViewHeight(R.dimen.y384)
            headerView.setScrollerDuration(600)
        } else {
            // An empty slider list removes the slider header, so the list starts with the news
            // items.
            if (isRecommendTab())
                newsAdapter.removeHeaderView(headerView)
        }
        // A first load sends an empty request time, while a refresh sends the last flow's
        // requestTime, or "" if no flow has arrived yet.
        if (!isRefresh) {
            presenter.reloadItems(catId, cityName, "")
        } else {
            presenter.reloadItems(catId, cityName, mFlow?.requestTime ?: "")
        }

    }


    override fun showHomeData(
        sliders: List<SliderItem>,
        news: ArrayList<NewItemEntity>,
        isMore: Boolean,
        flow: FlowDataEntity<NewItemEntity>?
    ) {
        this.mFlow = flow!!
        msv_news_stateNews.showContent()
        mrl_news_refresh_news.finishRefresh()
        if (news.isNotEmpty()) {
            // Every item in one batch is stamped with the same time.
            val time = System.currentTimeMillis()

            for (item in news) {
                item.refresh_time = time
            }
            if (replaceData) {
                if (isRefresh) {
                    var content = ""
                    // For example, a newCount of 5 yields the message with 5 in it, and a newCount
                    // of 0 falls back to the generic message.
                    if (flow.newCount > 0) {
                        content = "已为您推荐${flow.newCount}条资讯"
                    } else {
                        content = "已成功为您推荐最新内容"
                    }
                    showContentText(content)
                    // Removing the hint header before re-adding it at index 0 keeps it from
                    // appearing twice and places it above the slider and city headers.
                    newsAdapter.removeHeaderView(refreshLayout)
                    newsAdapter.addHeaderView(refreshLayout, 0)
                }
                newsAdapter.setNewData(news)
                // Take the refresh hint header away again after a short delay
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        newsAdapter.removeHeaderView(refreshLayout)
                    }

                }, 2000)
            } else {
                // Load-more results are appended after the existing items.
                newsAdapter.addData(news)
            }
        } else {

            // An empty batch shows the empty state whether it came from a reload or a load-more,
            // and hasMore is still updated below.
            showError("", MultiStateView.VIEW_STATE_EMPTY)
        }
        hasMore = isMore

    }

    override fun showError(msg: String, state: Int) {
        // Stops the refresh animation so a failed request does not leave it running.
        mrl_news_refresh_news.finishRefresh()
        msv_news_stateNews.setErrorState(state, msg)
    }

    override fun onRetry() {
        msv_news_stateNews.showError()
        // Resets the state to a first load, so the reload sends no request time and replaces the
        // list.
        replaceData = true
        isRefresh = false
        presenter.reloadItems(catId, cityName, "")

    }

    private val refreshListener = object : MaterialRefreshListener() {
        override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
            // Turns load-more back on, because it is switched off once hasMore has been false.
            mrl_news_refresh_news.setLoadMore(true)
            isRefresh = true
            if (isRecommendTab()) {
                // Autoscroll is paused while refreshing and set back to 600 in onfinish.
                headerView.setScrollerDuration(0)
            }
            replaceData = true
            if (isRecommendTab()) {
                presenter.loadSliders()
            } else {
                presenter.reloadItems(catId, cityName, mFlow?.requestTime ?: "")
            }

        }

        override fun onfinish() {
            super.onfinish()
            if (isRecommendTab()) {
                headerView.setScrollerDuration(600)
            }
        }

        override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout)
            replaceData = false
            if (hasMore) {
                presenter.loadItems(catId)
            } else {
                mrl_news_refresh_news.finishRefresh()
                mrl_news_refresh_news.setLoadMore(false)
                showToast(getString(R.string.no_more))
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending header removals and cancels open requests, so no callback touches the
        // destroyed view.
        handler.removeCallbacksAndMessages(null)
        presenter.cancelRequest()
    }
}
