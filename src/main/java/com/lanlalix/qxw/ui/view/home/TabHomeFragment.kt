/*
 * Shows the home tab as a pager of channel pages. It merges the channel list kept in RealmMannager
 * storage with the list the presenter loads, caches the merged list and builds one
 * HomeItemFragment page per channel in a ViewPager tied to the smart tab strip. initParams fills
 * allNavData from storage, and showNavs relies on it when merging. initData wires the click
 * handlers and asks the presenter for navigation and theme data, which come back through showNavs
 * and showMessage. An EBChannalEditer event from the channel editor rebuilds the tabs.
 */
package com.lanlalix.qxw.ui.view.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateFragment
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.NavData
import com.lanlalix.qxw.entity.eb.EBChannalEditer
import com.lanlalix.qxw.extension.inflateView
import com.lanlalix.qxw.extension.showError
import com.lanlalix.qxw.ui.adapter.PagerItemAdapterCustom
import com.lanlalix.qxw.ui.bridge.home.TabHomeView
import com.lanlalix.qxw.ui.presenter.home.TabHomePresenter
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.ui.view.find.FindsActivity
import com.lanlalix.qxw.utils.RealmMannager
import com.lanlalix.qxw.weight.MultiStateView
import com.ta.utdid2.android.utils.StringUtils

import kotlinx.android.synthetic.main.frag_tab_home.*

import org.greenrobot.eventbus.Subscribe

import yst.vodjk.library.utils.ListUtils
import yst.vodjk.library.utils.glide.GlideLoader

class TabHomeFragment : BaseViewStateFragment<TabHomeView, TabHomePresenter>(), TabHomeView, MultiStateView.OnRetryClick  { 

    private var pagerAdapter: PagerItemAdapterCustom? = null
    /**
     * Stored channels, used ones first and then hidden ones; showNavs numbers merged positions in
     * this order.
     */
    private val allNavData: ArrayList<NavData> = ArrayList()
    private var usedNavData: List<NavData> = ArrayList()
    private var hiddenNavData: List<NavData> = ArrayList()
    private val mainActivity: MainActivity by lazy { activity as MainActivity }
    /**
     * Merge output of showNavs, cleared and refilled on each call that finds stored channels.
     */
    private val resultNavData: ArrayList<NavData> = ArrayList()
    /**
     * Server entries whose id matched a stored channel, so they can be dropped from the server
     * list before the leftovers are appended.
     */
    private val matchedNavData: ArrayList<NavData> = ArrayList()

    override fun createPresenter(): TabHomePresenter  = createTabHomePresenter()

    override fun showMessage(theme: String) {
        // An empty theme leaves the current header image; top_bg is the placeholder and error
        // image.
        if (!StringUtils.isEmpty(theme)) {
            GlideLoader.loadImage(context, iv_top_bg, theme,
                    R.mipmap.top_bg, R.mipmap.top_bg)
        }
    }

    override fun onRetry() {
        msv_tab_home.showError()
        (presenter as TabHomePresenter).loadNavigation()
    }

    override fun initParams() {
        // isuse 0 marks channels shown as tabs and -1 marks hidden ones.
        usedNavData = RealmMannager.getInstance().findAllEqualTo(NavData::class.java, "isuse", 0)
        hiddenNavData = RealmMannager.getInstance().findAllEqualTo(NavData::class.java, "isuse", -1)
        allNavData.addAll(usedNavData)
        allNavData.addAll(hiddenNavData)
    }

    override fun getLayoutId(): Int  = R.layout.frag_tab_home

    override fun initView(inflatedView: View?) {}

    override fun initData() {
        // The top spacer is sized to the status bar only when MainActivity reports a positive
        // height.
        if (mainActivity.statusBarHeight > 0) {
            var params = linear_tab_top.getLayoutParams() as? LinearLayout.LayoutParams
            if (null != params) {
                params.height = mainActivity.statusBarHeight
            }
            linear_tab_top.setLayoutParams(params)
        }
        msv_tab_home.setRetryOnClick(this)
        tv_to_search.setOnClickListener {
            activity?.let {
                val intent = Intent(it, HomeSearchActivity::class.java)
                it.startActivity(intent)
            }
        }
        rela_tab_seclect.setOnClickListener {
            activity?.let {
                val bundle = Bundle()
                // Passes the currently shown page index so the editor knows which channel is
                // selected.
                bundle.putInt("current", vp_news_content.currentItem)
                val intent = Intent(it, EditerChannelActivity::class.java)
                intent.putExtras(bundle)
                it.startActivity(intent)
            }
        }
        iv_tolive.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("key", RYConfig.videoCategory)
            val intent = Intent(mainActivity, FindsActivity::class.java)
            intent.putExtras(bundle)
            mainActivity.startActivity(intent)
        }
        (presenter as TabHomePresenter).loadNavigation()
        (presenter as TabHomePresenter).loadThemeInfo()
    }

    /**
     * Merges server channels into stored ones. Example: stored [A used, B hidden], server [B, C,
     * A] gives A at position 0 and B at 1, each keeping its stored isuse, then C at 2. Positions
     * follow stored order, not server order.
     */
    override fun showNavs(t: List<NavData>) {
        var index = 0
        var newNavData: ArrayList<NavData> = ArrayList()
        newNavData.addAll(t)
        if (newNavData.isNotEmpty()) {
            msv_tab_home.setViewState(MultiStateView.VIEW_STATE_CONTENT)
            if (allNavData.isNotEmpty()) {
                resultNavData.clear()
                matchedNavData.clear()
                for (old in allNavData) {
                    for (new in newNavData) {
                        // Empty ids never match, so such server entries end up appended as new
                        // channels; a server id listed twice yields two merged entries.
                        if (old.id.length > 0 && new.id.length > 0
                                && old.id == new.id) {
                            // For non-city channels the server fields win, but nvaID is not
                            // copied.
                            if (!old.isCity()) {
                                //非城市频道，使用新数据
                                matchedNavData.add(new)
                                val navData = NavData()
                                navData.is_city = new.is_city
                                navData.id = new.id
                                navData.link = new.link
                                navData.name = new.name
                                // The user's used or hidden choice is kept from stored data.
                                navData.isuse = old.isuse
                                navData.position = index++
                                resultNavData.add(navData)
                            } else {
                                //城市频道，保留本地数据
                                matchedNavData.add(new)
                                val navData = NavData()
                                // City channels keep every stored field, including nvaID.
                                navData.is_city = old.is_city
                                navData.id = old.id
                                navData.nvaID = old.nvaID
                                navData.link = old.link
                                navData.name = old.name
                                navData.isuse = old.isuse
                                navData.position = index++
                                resultNavData.add(navData)
                            }
                        }
                    }
                }
                newNavData.removeAll(matchedNavData)
                // Server channels with no stored match are appended after the matched ones.
                for (n in newNavData) {
                    n.position = index++
                    resultNavData.add(n)
                }

                (presenter as TabHomePresenter).cacheNavData(resultNavData)
                // Tabs are built from storage's used channels rather than from resultNavData, so
                // hidden channels stay out of the pager.
                val usedNavData = RealmMannager.getInstance().findAllEqualTo(NavData::class.java,
                        "isuse", 0)
                buildTabs(usedNavData)
            } else {
                // With nothing stored yet, every server channel becomes a tab.
                buildTabs(newNavData)
                (presenter as TabHomePresenter).cacheNavData(newNavData)
            }
        } else {
            // An empty server list shows the empty state instead of tabs.
            showError("", MultiStateView.VIEW_STATE_EMPTY)
        }
    }

    override fun showError(msg: String, state: Int) {
        msv_tab_home.setErrorState(state, msg)
    }

    fun createTabHomePresenter(): TabHomePresenter = TabHomePresenter()

    @Subscribe
    fun onEBUpdateNavData(editer: EBChannalEditer) {
        // Ignores events where nothing was edited.
        if (editer.isEditered) {
            val navDatas = editer.navDatas
            // An empty edited list keeps the existing tabs, but the indicator still moves to
            // seclectToIndex.
            if (ListUtils.isNotEmpty(navDatas)) {
                pagerAdapter?.removeAllFragments()
                buildTabs(navDatas)
            }
            stl_news_smart_tab.setonCurrentIndicator(editer.seclectToIndex)
        }
    }

    /**
     * Replaces the adapter on each call. Each page gets the channel id, city flag, name and its
     * index in t as arguments, and the index is also passed as the page's width value.
     */
    private fun buildTabs(t: List<NavData>) {
        val pages = FragmentPagerItems(context)
        var index = 0
        for (n in t) {
            var bundle = Bundle()
            bundle.putString(HomeItemFragment.Key_IndexCatID, n.getId())
            bundle.putBoolean(HomeItemFragment.isCityKey, n.isCity)
            bundle.putString(HomeItemFragment.Key_CityName, n.name)
            bundle.putInt(HomeItemFragment.indexKey, index)
            pages.add(FragmentPagerItem.of(n.name, index.toFloat(), HomeItemFragment::class.java, bundle))
            index++
        }
        pagerAdapter = PagerItemAdapterCustom(mainActivity.supportFragmentManager, pages)
        vp_news_content.setAdapter(pagerAdapter)
        // Keeps two pages on each side of the current one alive.
        vp_news_content.setOffscreenPageLimit(2)
        // Gives the tab strip each title's character count.
        stl_news_smart_tab.setTitleData(t.map { it.name.length })
        // The tab label reads t[position], so positions must line up with the list the pages were
        // built from.
        stl_news_smart_tab.setCustomTabView { container, position, adapter ->
            val tabView = container.inflateView(context!!, R.layout.view_slide_tab_title_color)
            // set name
            tabView.findViewById<TextView>(R.id.slidetab_title).text = t[position].name
            tabView
        }
        stl_news_smart_tab.setViewPager(vp_news_content)
    }

    override fun onDestroyView() {
        // Only defers to the base class.
        super.onDestroyView()
    }
}
