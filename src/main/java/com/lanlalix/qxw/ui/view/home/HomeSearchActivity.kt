/*
 * Screen for searching news items by keyword. Pressing the keyboard's search action, pulling to
 * refresh or tapping retry asks HomeSearchPresenter for a fresh search with newSearch. Load-more
 * calls search instead. The presenter answers through showResults or showError. Each request sets
 * replaceData first, so showResults knows whether to replace or append. hasMore is taken from each
 * answer and decides whether load-more asks for another page.
 */
package com.lanlalix.qxw.ui.view.home

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showError
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.ui.adapter.NewsAdapter
import com.lanlalix.qxw.ui.bridge.home.SearchContentView
import com.lanlalix.qxw.ui.presenter.home.HomeSearchPresenter
import com.lanlalix.qxw.utils.JumpActivity
import com.lanlalix.qxw.utils.statusbar.StatusBarUtilX
import com.lanlalix.qxw.weight.MultiStateView
import com.ta.utdid2.android.utils.StringUtils
import kotlinx.android.synthetic.main.activity_search_lesson.*
import yst.vodjk.library.weight.refresh.MaterialRefreshLayout
import yst.vodjk.library.weight.refresh.MaterialRefreshListener

class HomeSearchActivity : BaseViewStateActivity(), SearchContentView, MultiStateView.OnRetryClick {

    private lateinit var newsAdapter: BaseQuickAdapter<NewItemEntity, BaseViewHolder>
    /**
     * Copied from the isMore flag of the latest results; while false, load-more ends without
     * calling the presenter.
     */
    private var hasMore: Boolean = false
    // true: the next results replace the list; false: they are appended
    private var replaceData: Boolean = true


    override fun createPresenter(): HomeSearchPresenter {
        return HomeSearchPresenter()
    }

    fun focusSearchInput() {
        et_search.requestFocus()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_lesson
    }

    override fun initView() {
        focusSearchInput()
        msv_search_state_view.setRetryOnClick(this)
        // The adapter starts with an empty list and is bound to recycle_datas, with a spacing
        // decoration built from the margin_8 dimension.
        newsAdapter = NewsAdapter(ArrayList())
                .bindToRecyclerView(recycle_datas)
                .withLinearLayout(this)
                .withItemDecoration(1, SpacesItemDecoration(0, 0, 0, resources.getDimension(R.dimen.margin_8).toInt()))
        newsAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The adapter is typed with Any here, so the item is type-checked and only a
                // NewItemEntity opens a screen.
                val item = adapter.getItem(position)
                if (item is NewItemEntity){
                    JumpActivity.openItem(this@HomeSearchActivity,item)
                }

            }
        })
        recycle_datas.adapter = newsAdapter
        mrl_refresh.setMaterialRefreshListener(refreshListener)
        mrl_refresh.setBackgroundColor(resources.getColor(R.color.layout_background_f8))

        tv_cancle.setOnClickListener { closeActivity(this) }
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty keyword only shows a toast and no request is made.
                if (StringUtils.isEmpty(getKeyword())) {
                    showToast("搜索内容不能为空!")
                } else {
                    hideKeyboard()
                    replaceData = true
                    (presenter as HomeSearchPresenter).newSearch(getKeyword())
                }
            }
            // Returning false does not mark the editor action as handled, so the default handling
            // for the action still runs.
            false
        }
        msv_search_state_view.setRetryOnClick(this)
        StatusBarUtilX.setStatusBarColor(this, 0xFFFFFF, 1)
    }

    /**
     * Called by the presenter for both fresh searches and further pages; replaceData decides which
     * adapter call is used.
     */
    override fun showResults(news: List<NewItemEntity>, isMore: Boolean) {
        msv_search_state_view.showContent()
        mrl_refresh.finishRefresh()
        if (news.isNotEmpty()) {
            if (replaceData) {
                newsAdapter.setNewData(news)
            } else {
                newsAdapter.addData(news)
            }
        } else {
            showError("", MultiStateView.VIEW_STATE_EMPTY)
        }
        // Updated even when the list is empty, so an empty page also ends load-more.
        hasMore = isMore
    }

    override fun showError(msg: String, state: Int) {
        mrl_refresh.finishRefresh()
        msv_search_state_view.setErrorState(state, msg)
    }

    override fun onRetry() {
        msv_search_state_view.showError()
        // A retry always starts over from a fresh search, replacing the list.
        replaceData = true
        (presenter as HomeSearchPresenter).newSearch(getKeyword())
    }


    private val refreshListener = object : MaterialRefreshListener() {
        override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
            // Turns load-more back on, since it is switched off once the results run out.
            mrl_refresh.setLoadMore(true)
            replaceData = true
            (presenter as HomeSearchPresenter).newSearch(getKeyword())
        }

        override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout)
            // Set before the hasMore check, so the next results from the presenter are appended
            // rather than replacing the list.
            replaceData = false
            if (hasMore) {
                (presenter as HomeSearchPresenter).search(getKeyword())
            } else {
                // Out of pages: the spinner stops and load-more stays off until the next pull to
                // refresh.
                mrl_refresh.finishRefresh()
                mrl_refresh.setLoadMore(false)
                showMessage(getString(R.string.no_more))
            }
        }
    }


    /**
     * Returns the raw field text without trimming it.
     */
    fun getKeyword(): String {
        return et_search.text.toString()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_search.windowToken, 0)
    }

}
