/*
 * Shows the discovery tab as a list of four fixed entries, each with an icon, a title and a
 * category type, and opens FindsActivity for the tapped entry. initParams fills itemList, and
 * initData then builds the adapter over that same list and shifts the header below the status bar.
 * initParams must therefore run before initData, or the list shows empty.
 */
package com.lanlalix.qxw.ui.view.find

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseFragment
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.find.TabFindItemInfo
import com.lanlalix.qxw.ui.view.MainActivity
import kotlinx.android.synthetic.main.frag_tab_circle.*

class TabFindFragment : BaseFragment() {

    // Resolved lazily because resources are only available once the fragment is attached; it is
    // applied as equal spacing on all four sides of each item.
    private val marginLazy = lazy { resources.getDimension(R.dimen.margin_26).toInt() }
    private val itemList = mutableListOf<TabFindItemInfo>()
    // The cast runs on first use and throws ClassCastException if the host is any other activity.
    private val mainActivityLazy = lazy { (activity as MainActivity) }
    private lateinit var adapter: BaseQuickAdapter<TabFindItemInfo, BaseViewHolder>

    private val margin26: Int by marginLazy
    private val mainActivity: MainActivity by mainActivityLazy

    override fun getLayoutId(): Int = R.layout.frag_tab_circle

    override fun initView(view: View) {
    }

    // Insertion order is display order; the list is never cleared, so a second call would show
    // every entry twice.
    override fun initParams() {
        itemList.add(TabFindItemInfo(R.mipmap.icon_video,
                getString(R.string.find_tab_video),
                RYConfig.videoCategory))
        itemList.add(TabFindItemInfo(R.mipmap.icon_hd,
                getString(R.string.find_tab_hd),
                RYConfig.activityCategory))
        itemList.add(TabFindItemInfo(R.mipmap.icon_tp,
                getString(R.string.find_tab_tp),
                RYConfig.voteCategory))
        itemList.add(TabFindItemInfo(R.mipmap.icon_dc,
                getString(R.string.find_tab_dc),
                RYConfig.surveyCategory))
    }

    override fun initData() {
        // Runs only for a positive height; otherwise the header keeps the margins from its layout
        // file.
        if (mainActivity.statusBarHeight > 0) {
            val param = linear_tab_find.layoutParams as? LinearLayout.LayoutParams
            param?.setMargins(0, mainActivity.statusBarHeight, 0, 0)
            linear_tab_find.layoutParams = param
        }

        // Rows come from itemList as filled in initParams; each row binds only an icon and a
        // title, while the type is kept for the click.
        adapter = object : BaseQuickAdapter<TabFindItemInfo, BaseViewHolder>(R.layout.adp_tab_find, itemList) {
            override fun convert(helper: BaseViewHolder, item: TabFindItemInfo?) {
                item?.let {
                    helper.setImageResource(R.id.adp_tab_find_icon, it.sourceId)
                    helper.setText(R.id.adp_tab_find_des, it.title)
                }
            }

        }.bindToRecyclerView(recycle_tab_find)
                .withItemDecoration(1, SpacesItemDecoration(margin26, margin26, margin26, margin26))
        recycle_tab_find.adapter = adapter
        // The tapped entry's type goes to FindsActivity under the "key" extra; a null item from
        // getItem starts nothing.
        adapter.setOnItemClickListener { _, _, position ->
            val info = adapter.getItem(position)
            info?.apply {
                val bundle = Bundle()
                bundle.putString("key", info.type)
                val intent = Intent(mainActivity, FindsActivity::class.java)
                intent.putExtras(bundle)
                mainActivity.startActivity(intent)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
