/*
 * Searches by the text typed into et_search and lists matching WeMediaFollowItem entries, with the
 * follow button hidden; tapping a row opens AttentionDetailActivity for that item's userId. The
 * member info saved in DataStoreUtil supplies userAuth. userAuth and the current keyword go to
 * TabLessonPresenter on every request. Requests start from the keyboard search action, a
 * pull-to-refresh, a retry or a load-more. The presenter answers through showContent or showError.
 * isRefresh and hasMore decide whether results replace or extend the list and whether load-more
 * sends a request at all.
 */
package com.lanlalix.qxw.ui.view.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.entity.set.WeMediaFollowItem
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.ui.adapter.AttentionAdapter
import com.lanlalix.qxw.ui.bridge.set.AttentionView
import com.lanlalix.qxw.ui.presenter.find.TabLessonPresenter
import com.lanlalix.qxw.ui.view.set.attention.AttentionDetailActivity
import com.lanlalix.qxw.weight.MultiStateView
import kotlinx.android.synthetic.main.activity_search_lesson.*
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.ListUtils
import yst.vodjk.library.weight.refresh.MaterialRefreshLayout
import yst.vodjk.library.weight.refresh.MaterialRefreshListener

/**
 * <p>
 *     课程搜索
 * <p>
 */
class LessonSearchActivity : BaseViewStateActivity(), AttentionView, MultiStateView.OnRetryClick {
    override fun createPresenter(): TabLessonPresenter {

        // The presenter is built with this activity as its view for callbacks.
        return TabLessonPresenter(this)
    }

    /**
     * Null when nothing is stored under memberInfoKey or the stored object is not a MemberInfo,
     * because the safe cast returns null instead of throwing.
     */
    private var memberInfo: MemberInfo? = null

    private lateinit var attentionAdapter: AttentionAdapter


    override fun initData() {
        memberInfo = DataStoreUtil.getInstance(this).loadObject(RYConfig.memberInfoKey) as? MemberInfo

        et_search.requestFocus()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_lesson
    }

    override fun initView() {
        msv_search_state_view.setRetryOnClick(this)
        val adapter = AttentionAdapter(mutableListOf())
        adapter.bindToRecyclerView(recycle_datas)
                .withItemDecoration(
                        1, SpacesItemDecoration(
                        0,
                        resources.getDimension(R.dimen.margin_13).toInt(),
                        0,
                        resources.getDimension(R.dimen.margin_13).toInt()
                )
                )
        adapter.setFollowVisible(false)
        attentionAdapter = adapter
        recycle_datas.adapter = adapter
        // Only WeMediaFollowItem rows open a detail page; their userId becomes the detail key.
        attentionAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position)
                if (item is WeMediaFollowItem) {
                    openDetail(item.userId)
                }
            }
        })

        mrl_refresh.setMaterialRefreshListener(refreshListener)
        tv_cancle.setOnClickListener { closeActivity(this@LessonSearchActivity) }

        // Only the search action triggers a request. The lambda returns false for every action, so
        // the event is never reported as consumed.
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏键盘
                hideSoftInput()

                // A new search always resets to replace mode and re-enables the footer that an
                // earlier exhausted load-more may have hidden.
                mrl_refresh.setLoadMore(true)
                isRefresh = true
                (presenter as TabLessonPresenter).refresh(userAuth, keyword)
            }
            false
        })

        msv_search_state_view.setRetryOnClick(this)
    }

    override fun onRetry() {

        // Shows the loading state while the retried search runs.
        msv_search_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING)
        isRefresh = true
        (presenter as TabLessonPresenter).refresh(userAuth, keyword)
    }

    /**
     * Copied from the last page's more flag; while false, load-more makes no request.
     */
    private var hasMore: Boolean = false


    private var isRefresh = true

    /**
     * Read fresh from the field on each call, so a load-more sends whatever text is present now,
     * even if it was edited after the last search.
     */
    val keyword: String
        get() = et_search.getText().toString()

    /**
     * 隐藏键盘
     */
    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0)
    }

    /**
     * Only the commend list fills the adapter. An empty first page shows the empty state, while an
     * empty load-more page appends nothing; e.g. a search returning [] shows empty, and a second
     * page of [] leaves the list as it was.
     */
    override fun showContent(hot: List<WeMediaFollowItem>, commend: List<WeMediaFollowItem>, more: Boolean) {
        msv_search_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT)
        mrl_refresh.finishRefresh()
        if (isRefresh && ListUtils.isEmpty(commend)) {
            showError(MultiStateView.VIEW_STATE_EMPTY, "")
        } else {
            if (isRefresh) {
                attentionAdapter.setNewData(commend)
            } else {
                // 追加到已有数据
                attentionAdapter.addData(commend)
            }

        }
        hasMore = more
    }

    override fun showError(error: Int, msg: String) {
        mrl_refresh.finishRefresh()
        msv_search_state_view.setErrorState(error, msg)
    }

    private val refreshListener = object : MaterialRefreshListener() {


        override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {

            mrl_refresh.setLoadMore(true)
            isRefresh = true
            (presenter as TabLessonPresenter).refresh(userAuth, keyword)
        }

        // When hasMore is false, no request is made; the spinner stops, the footer hides and a
        // toast says there is no more.
        override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout)

            isRefresh = false

            if (hasMore) {

                (presenter as TabLessonPresenter).loadMore(userAuth, keyword)
            } else {
                mrl_refresh.finishRefresh()
                // 隐藏底部布局
                mrl_refresh.setLoadMore(false)
                showToast(getString(R.string.no_more))
            }


        }
    }

    /**
     * Falls back to an empty string when no member info was loaded.
     */
    val userAuth: String
        get() = memberInfo?.userAuth ?: ""

    /**
     * Passes the id under AttentionDetailActivity.ContentKey, the key that activity's companion
     * defines.
     */
    private fun openDetail(createdby: String) {
        val bundle = Bundle()
        bundle.putString(AttentionDetailActivity.ContentKey, createdby)
        val intent = Intent(this, AttentionDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
