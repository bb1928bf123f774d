/*
 * Shows the current user's saved items in a list that switches between loading, content and empty
 * states. Each time the screen resumes, it asks the presenter for the collections synchronously.
 * It then either fills the adapter and adds a footer view once, or shows an empty message. The
 * adapter is built in initView, so it must exist before onResume uses it. The stored member info
 * is read at start and kept current through EventBus MemberInfo events; registering in initData is
 * matched by unregistering in onDestroy.
 */
package com.lanlalix.qxw.ui.view.set.attention

import android.view.LayoutInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.hannesdorfmann.mosby.mvp.MvpPresenter
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.set.CollectionInfo
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.entity.set.WeMediaFollowItem
import com.lanlalix.qxw.ui.adapter.CollectionNewsAdapter
import com.lanlalix.qxw.ui.bridge.set.AttentionView
import com.lanlalix.qxw.ui.presenter.set.AttentionPresenterS
import com.lanlalix.qxw.utils.JumpActivity
import com.lanlalix.qxw.weight.MultiStateView
import kotlinx.android.synthetic.main.activity_attention.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.ListUtils
import yst.vodjk.library.weight.refresh.MaterialRefreshLayout
import yst.vodjk.library.weight.refresh.MaterialRefreshListener

class AttentionsActivity: BaseViewStateActivity(),AttentionView, MultiStateView.OnRetryClick {

    /**
     * 当前用户信息
     */
    private var memberInfo: MemberInfo? = null

    /**
     * 新闻列表适配器
     */
    private lateinit var newsAdapter: BaseQuickAdapter<CollectionInfo, BaseViewHolder>


    /**
     * 是否还有更多 默认有
     */
    private var hasMore = true

    /**
     * 是否刷新中 默认是
     */
    private var refreshing = true

    /**
     * 收藏列表
     */
    private var collectionList: List<CollectionInfo> = ArrayList()

    /**
     * 下拉刷新
     */
    private val refreshListener = object: MaterialRefreshListener() {

        // Only marks that a pull-down refresh is in progress; the list contents are loaded in
        // onResume.
        override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {

            refreshing = true
        }

        // Marks a load-more request; when hasMore is false the user is told there is nothing more
        // to load.
        override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout)

            refreshing = false

            if (!hasMore) {
                showMessage(getString(R.string.no_more))
            }
        }
    }


    /**
     * The base class holds this instance, and onResume casts it back to AttentionPresenterS, so
     * the two factory methods must keep returning that type.
     */
    override fun createPresenter(): MvpPresenter<*> = createAttentionPresenter()

    override fun getLayoutId(): Int = R.layout.activity_attention

    fun createAttentionPresenter(): AttentionPresenterS = AttentionPresenterS()

    override fun onResume() {
        super.onResume()

        // Loading state is set before the data is read, then replaced below by either the content
        // state or the empty state.
        msv_attention_stateNews.setViewState(MultiStateView.VIEW_STATE_LOADING)

        var data =  (presenter as AttentionPresenterS).loadCollections()

        if(ListUtils.isNotEmpty(data)){
            var  view = LayoutInflater.from(this).inflate(R.layout.view_attention_below,null)

            // onResume runs on every return to this screen, so the footer count check stops the
            // footer from being added again each time.
            if (newsAdapter.footerLayoutCount == 0) newsAdapter.addFooterView(view)

            // setNewData replaces the whole list, so each resume shows the current collections
            // rather than appending to the old ones.
            newsAdapter.setNewData(data)
            msv_attention_stateNews.setViewState(MultiStateView.VIEW_STATE_CONTENT)
            msv_attention_stateNews.setBackgroundColor(resources.getColor(R.color.layout_background_f8))

        }else{

            // For an empty result the background turns white and the empty-state text replaces the
            // grey list background.
            msv_attention_stateNews.setBackgroundColor(resources.getColor(R.color.color_ffffff))

            msv_attention_stateNews.setEmptyState("你还没有收藏过任何内容")
        }
    }



    override fun showContent(hot: List<WeMediaFollowItem>, commend: List<WeMediaFollowItem>, more: Boolean) {
        super.showContent(hot, commend, more)

    }

    override fun initData() {

        // Pairs with unregister in onDestroy; without this call updateInfo never receives
        // MemberInfo events.
        EventBus.getDefault().register(this)

        //获取用户信息
        memberInfo = DataStoreUtil.getInstance(this)
                .loadObject(RYConfig.memberInfoKey) as? MemberInfo
    }

    override fun initView() {

        msv_attention_stateNews.setRetryOnClick(this@AttentionsActivity)

        // Starts empty; rows arrive only through setNewData in onResume.
        val adapter =  CollectionNewsAdapter(ArrayList<CollectionInfo>())

        adapter.bindToRecyclerView(recycle_attentions)

        // Only the last spacing argument is non-zero: margin_8, converted to whole pixels.
        adapter.withItemDecoration(
                1,
                SpacesItemDecoration(0,0, 0, resources.getDimension(R.dimen.margin_8).toInt()))

        newsAdapter = adapter

        recycle_attentions.adapter = adapter

        //新闻列表点击事件
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val itemInfo = adapter.getItem(position) as? CollectionInfo

            // Rows that are not a CollectionInfo are ignored; otherwise the row's contentId and
            // model are wrapped in a NewItemEntity for JumpActivity to open.
            if(itemInfo!=null) {
                JumpActivity.openItem(this, NewItemEntity(itemInfo.contentId,  itemInfo.model))
            }
        })
    }

    override fun onRetry() {
    }

    override fun showError(error: Int, msg: String) {
        msv_attention_stateNews.setErrorState(error,msg)
    }

    fun showLoading() {
        msv_attention_stateNews.setViewState(MultiStateView.VIEW_STATE_LOADING)
    }

    override fun onDestroy() {

        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives MemberInfo posted on the default EventBus; an event with isExitApp set clears the
     * cached user, and any other event replaces it.
     */
    @Subscribe
    fun updateInfo(info: MemberInfo){

        if(info.isExitApp){
            memberInfo = null
        }else{
            memberInfo = info
        }
    }
}
