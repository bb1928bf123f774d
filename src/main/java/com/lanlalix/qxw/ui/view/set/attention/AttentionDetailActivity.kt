/*
 * Shows a detail page for one followed content source. It reads a content id from the intent and
 * lays out an immersive header sized to the status bar. Under the header is a two-tab pager, and
 * both tab fragments receive the same id bundle. AttentionDetailPresenter loads the header and
 * toggles the follow state, then reports back through showMediaContent, showDetailError,
 * setFollowState and onFollowFailed. The following flag is written by those callbacks and read
 * when the follow button is tapped. initData has to run before initView, because initView uses the
 * id, the status bar height and the stored member it records.
 */
package com.lanlalix.qxw.ui.view.set.attention

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MediaContentInfo
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.checkLoggedIn
import com.lanlalix.qxw.extension.inflateView
import com.lanlalix.qxw.helper.BookFriendClicker
import com.lanlalix.qxw.ui.bridge.set.AttentionDetailView
import com.lanlalix.qxw.ui.presenter.set.AttentionDetailPresenter
import com.lanlalix.qxw.utils.statusbar.StatusBarUtil
import com.lanlalix.qxw.weight.MultiStateView
import kotlinx.android.synthetic.main.activity_attention_detail.*
import yst.vodjk.library.utils.DataStoreUtil

/**
 * 关注详情
 */
class AttentionDetailActivity : BaseViewStateActivity(), BookFriendClicker,
        AttentionDetailView,MultiStateView.OnRetryClick {

    /**
     * Intent extra key for the content id. It is also the key used in the bundle handed to both
     * tab fragments, and it holds the same literal as AticlesFragment.ContentKey, so the
     * fragment's lookup finds the value.
     */
    companion object {
        var ContentKey = "content_id"
            private set
    }

    /**
     * Last follow state reported by the presenter. It is passed to changeFollow so the presenter
     * knows which way to toggle.
     */
    private var following = false
    /**
     * Null when nothing is stored under memberInfoKey or the stored object is not a MemberInfo,
     * because of the as? cast.
     */
    private var currentMember: MemberInfo? = null

    private lateinit var vpAdapter: FragmentPagerItemAdapter
    private var statusBarHeight = 0
    private var contentId = ""
    /**
     * String resource ids indexed by pager position. Their order must match the order of the pages
     * added in initView, since the tab titles are looked up by position.
     */
    private val tabNamesLazy = lazy {
        intArrayOf(R.string.tab_aticle, R.string.tab_pic)
    }

    private val tabNames by tabNamesLazy

    override fun createPresenter(): AttentionDetailPresenter {
        return AttentionDetailPresenter(this)
    }

    @SuppressLint("ResourceAsColor")
    override fun getLayoutId(): Int {

        return R.layout.activity_attention_detail
    }

    /**
     * getString with a default keeps contentId empty rather than null when the extra is absent.
     */
    override fun initData() {
        val bundle = intent.extras
        if (null != bundle) {
            contentId = bundle.getString(ContentKey, "")
        }
        // Content draws under the status bar, so its height is recorded here for initView to pad
        // the header.
        StatusBarUtil.setImmersive(this, false)
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        currentMember = DataStoreUtil.getInstance(this).loadObject(RYConfig.memberInfoKey) as? MemberInfo
    }

    override fun initView() {
        setTitleBarVisible(false)
        // The top spacer takes the status bar height. A height of zero leaves the layout
        // untouched.
        if (statusBarHeight > 0) {
            val params = aattention_detail_top.layoutParams as LinearLayout.LayoutParams
            params.height = statusBarHeight
            aattention_detail_top.layoutParams = params
        }
        val viewPager = vp_attention_content
        val pages = FragmentPagerItems(this)
        val bundle = Bundle()
        bundle.putString(ContentKey, contentId)
        // Both pages share one bundle, so the articles tab and the pictures tab load the same
        // content id.
        pages.add(FragmentPagerItem.of(getString(tabNames[0]), 0f, AticlesFragment::class.java, bundle))
        pages.add(FragmentPagerItem.of(getString(tabNames[1]), 0f, CirclesFragment::class.java, bundle))
        vpAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        // Setting the limit to the page count keeps both fragments alive, so switching tabs does
        // not recreate them.
        viewPager.offscreenPageLimit = vpAdapter.count
        viewPager.adapter = vpAdapter

        val smartTabLayout = stl_attention_smart_tab
        // Each tab is inflated from a custom layout and titled from tabNames at its position.
        smartTabLayout.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
                val tabView = container.inflateView(this@AttentionDetailActivity, R.layout.view_slide_tab_title_color, false)
                val tabTitle = tabView.findViewById(R.id.slidetab_title) as TextView
                tabTitle.text = getString(tabNames[position])
                return tabView
            }

        })
        smartTabLayout.setViewPager(vp_attention_content)
        iv_attenrion_back.setOnClickListener {
            closeActivity(this)
        }

        // Nothing happens unless the user is logged in and a member was loaded in initData.
        iv_attention_follow.setOnClickListener {
            if (this@AttentionDetailActivity.checkLoggedIn()) {
                currentMember?.let {
                    (presenter as AttentionDetailPresenter).changeFollow(it.userAuth, contentId, following)
                }
            }
        }
        // The first detail load uses the stored member's auth token, or an empty string when no
        // member is stored.
        msv_attention_detail.setRetryOnClick(this)
        (presenter as AttentionDetailPresenter).loadDetail(getUserAuth(), contentId)
    }

    /**
     * Switches the page to the content state, then fills the header. The fans line is the followMy
     * count followed by a fixed suffix.
     */
    @SuppressLint("SetTextI18n")
    override fun showMediaContent(info: MediaContentInfo) {
        msv_attention_detail.setViewState(MultiStateView.VIEW_STATE_CONTENT)
        following = info.isFollow
        tv_attenrion_des.text = info.desc
        iv_attention_title.text = info.name
        iv_attention_userheader.setImageURI(Uri.parse(info.avatar))
        iv_attention_fensi.text = "${info.followMy}" + " 粉丝"
        iv_attention_follow.setImageResource(if (info.isFollow) R.mipmap.fllow_cancle else R.mipmap.fllow_pressable)
    }

    override fun showDetailError() {
        msv_attention_detail.setViewState(MultiStateView.VIEW_STATE_ERROR)
    }

    /**
     * A failed follow puts the whole page into the error state, and tapping retry reloads the
     * detail.
     */
    override fun onFollowFailed() {
        msv_attention_detail.setViewState(MultiStateView.VIEW_STATE_ERROR)
    }

    /**
     * Keeps the flag and the button icon in step, so the next tap toggles the other way.
     */
    override fun setFollowState(isFollow: Boolean) {
        following = isFollow
        iv_attention_follow.setImageResource(if (following) R.mipmap.fllow_cancle else R.mipmap.fllow_pressable)
    }

    override fun onUserClick(userId: String) {
        super.onUserClick(userId)
    }

    override fun onFollowClick(userId: String, isFollow: Boolean, position: Int, fromHeader: Boolean) {
        super.onFollowClick(userId, isFollow, position, fromHeader)
    }

    /**
     * Shows the loading state and repeats the same detail request made in initView.
     */
    override fun onRetry() {
        msv_attention_detail.setViewState(MultiStateView.VIEW_STATE_LOADING)
        (presenter as AttentionDetailPresenter).loadDetail(getUserAuth(), contentId)
    }

    /**
     * Falls back to an empty string when no member is stored or it has no auth value.
     */
    private fun getUserAuth(): String {
        return currentMember?.userAuth?:""
    }

}
