/*
 * Shows one category of news items chosen by the string passed in the launching intent, and closes
 * itself when that string is not one of the four known categories. initData must run before
 * initView, because initView builds the title and the first request from the type that initData
 * stores. FindsPresenter loads the pages and reports back through showComments or showError. The
 * isRefresh flag picks whether a result replaces or extends the list. The hasMore flag decides
 * whether a load-more gesture reaches the presenter at all. The boolean passed to refresh and
 * loadMore is true only for the video category.
 */
package com.lanlalix.qxw.ui.view.find

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.ui.adapter.NewsAdapter
import com.lanlalix.qxw.ui.bridge.home.CommentView
import com.lanlalix.qxw.ui.presenter.find.FindsPresenter
import com.lanlalix.qxw.utils.JumpActivity
import com.lanlalix.qxw.weight.MultiStateView
import kotlinx.android.synthetic.main.activity_finds.*
import yst.vodjk.library.utils.ListUtils
import yst.vodjk.library.weight.refresh.MaterialRefreshLayout
import yst.vodjk.library.weight.refresh.MaterialRefreshListener

/**
 * <p>
 * 发现 界面
 * <p>
 */
class FindsActivity : BaseViewStateActivity(),
        CommentView<NewItemEntity>,
        MultiStateView.OnRetryClick {

    companion object {
        /**
         * Extra key for the category string; without it, type stays empty and initView closes the
         * screen.
         */
        const val ModelKey = "key"
    }

    override fun createPresenter(): FindsPresenter {
        return FindsPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_finds
    }

    private lateinit var adapter: BaseQuickAdapter<NewItemEntity, BaseViewHolder>

    private var type = ""

    /**
     * Copied from the last page's more flag; while false, load-more makes no request.
     */
    private var hasMore = false

    /**
     * True for the first load, a pull-to-refresh or a retry, and false for load-more. showComments
     * reads it to replace or append, so it must be set before the presenter call.
     */
    private var isRefresh: Boolean = true

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            type = bundle.getString(ModelKey, "")
        }
    }

    override fun initView() {

        // Any other value, including the empty default, closes the activity and yields an empty
        // title, e.g. a missing extra gives type "" and takes the else branch.
        val title = when (type) {
            RYConfig.videoCategory -> "直播"
            RYConfig.activityCategory -> "活动"
            RYConfig.surveyCategory -> "调查"
            RYConfig.voteCategory -> "投票"
            else -> {
                closeActivity(this)
                ""
            }
        }
        toolbar.setTitleText(title, true)

        // The adapter starts empty; rows arrive only through showComments.
        adapter = NewsAdapter(mutableListOf(), false)
                .bindToRecyclerView(recycle_refresh)
                .withItemDecoration(
                        1, SpacesItemDecoration(
                        0,
                        0,
                        0,
                        this.resources
                                .getDimension(R.dimen.margin_8)
                                .toInt()
                )
                )
        recycle_refresh.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position)
                // getItem is untyped here, so the check narrows it before opening the item.
                if (item is NewItemEntity) {
                    JumpActivity.openItem(this@FindsActivity, item)
                }
            }
        })
        mrl_refresh.setBackgroundColor(this.resources.getColor(R.color.color_eeeeee))
        mrl_refresh.setMaterialRefreshListener(refreshListener)
        msv_finds.setRetryOnClick(this)
        (presenter as FindsPresenter).refresh(type,type == RYConfig.videoCategory)
    }

    /**
     * An empty first page shows the empty state and keeps the adapter as it was. An empty
     * load-more page appends nothing, e.g. refresh with [] shows empty, and loadMore with []
     * leaves the list unchanged.
     */
    override fun showComments(t: List<NewItemEntity>, more: Boolean) {
        msv_finds.setViewState(MultiStateView.VIEW_STATE_CONTENT)
        mrl_refresh.finishRefresh()
        if (isRefresh && ListUtils.isEmpty(t)) {
            showError("", MultiStateView.VIEW_STATE_EMPTY)
        } else {
            if (isRefresh) {
                adapter.setNewData(t)
            } else {
                // 追加到已有数据
                adapter.addData(t)
            }

        }
        hasMore = more
    }

    override fun showError(msg: String, state: Int) {
        mrl_refresh.finishRefresh()
        msv_finds.setErrorState(state, msg)
    }

    /**
     * Retry reuses the pull-to-refresh path, so the footer is re-enabled and the list is replaced.
     */
    override fun onRetry() {
        msv_finds.showContent()
        refreshListener.onRefresh(mrl_refresh)
    }

    private val refreshListener = object : MaterialRefreshListener() {

        override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
            // Brings back the load-more footer that an exhausted load-more hid.
            mrl_refresh.setLoadMore(true)
            isRefresh = true
            (presenter as FindsPresenter).refresh(type,type == RYConfig.videoCategory)
        }

        override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout)

            isRefresh = false

            // With no further pages, no request is made; the spinner stops, the footer hides and a
            // toast says there is no more.
            if (hasMore) {

                (presenter as FindsPresenter).loadMore(type,type == RYConfig.videoCategory)
            } else {
                mrl_refresh.finishRefresh()
                // 隐藏底部布局
                mrl_refresh.setLoadMore(false)
                showToast(getString(R.string.no_more))
            }
        }
    }

    /**
     * Asks the presenter to cancel its outstanding requests once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        (presenter as FindsPresenter).cancelRequest()
    }

}
