/*
 * Shows the detail screen for a special issue. initData reads the item passed in the intent and
 * asks the presenter whether it is already collected. initView sets the toolbar icons and has the
 * presenter load the detail. showData then flattens the issue's sections into one list, with a
 * group row before each section's items, under a header whose tag bar jumps to a section.
 * onNewIntent and onRetry run initView again to reload.
 */
package com.lanlalix.qxw.ui.view.home.detail

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.entity.Share
import com.lanlalix.qxw.entity.home.data.DetailNewInfo
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.set.CollectionInfo
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showError
import com.lanlalix.qxw.helper.Clicker
import com.lanlalix.qxw.ui.adapter.SpecialAdapter
import com.lanlalix.qxw.ui.bridge.home.DetailNewInfoView
import com.lanlalix.qxw.ui.presenter.home.detail.DetailOneNewPresenter
import com.lanlalix.qxw.utils.JumpActivity
import com.lanlalix.qxw.weight.MultiStateView
import com.lanlalix.qxw.weight.ShareContentView
import kotlinx.android.synthetic.main.activity_detail_special.*
import yst.vodjk.library.weight.TagViewGroup

/**
 * 特刊
 */

class DetailSpecialActivity : BaseViewStateActivity(), Clicker, DetailNewInfoView<DetailNewInfo>, MultiStateView.OnRetryClick {

    /**
     * Mirrors the first toolbar icon: initView sets it from collectionInfo and onClick flips it,
     * so the icon and this flag must change together.
     */
    private var favorited: Boolean = false
    private var collectionInfo: CollectionInfo? = null
    private lateinit var newsAdapter: BaseQuickAdapter<NewItemEntity, BaseViewHolder>
    private lateinit var magazineInfo: NewItemEntity
    private var share: Share? = null
    /**
     * Stays null until showData runs, so the collect button does nothing before the first
     * successful load.
     */
    private var detailInfo: DetailNewInfo? = null
    //保存Header的Tag 做标题导航
    private var tagNames: MutableList<String> = mutableListOf()
    /**
     * Built only on the first share click.
     */
    private val sharePopupWindow: ShareContentView by lazy { ShareContentView(this) }
    //特刊的新闻列表
    private val specials: MutableList<NewItemEntity> = mutableListOf()

    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_detail_special

    override fun initData() {
        // The intent must carry a NewItemEntity under "info", because magazineInfo is lateinit and
        // the next line reads it.
        intent.extras?.run { magazineInfo = this.getSerializable("info") as NewItemEntity }
        val contentID = magazineInfo.contentId
        // A non-null result means the item is already collected, and initView uses that to pick
        // the filled or empty heart.
        collectionInfo = (presenter as DetailOneNewPresenter).findCollection(contentID)
    }

    override fun initView() {
        //FirstBtn 显示收藏情况
        if (collectionInfo != null) {
            favorited = true
            toolbar.setFirImgBtnIcon(toolbar.resources.getDrawable(R.mipmap.ic_lover_press), this)
        } else {
            favorited = false
            toolbar.setFirImgBtnIcon(toolbar.resources.getDrawable(R.mipmap.ic_lover), this)
        }

        // onClick treats every view other than the first button as the share button.
        toolbar.setSecImgBtnIcon(toolbar.resources.getDrawable(R.mipmap.ic_share), this)
        msv_detail_special.setRetryOnClick(this)
        (presenter as DetailOneNewPresenter).loadNewDetail(magazineInfo.contentId, magazineInfo.model)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //接收新传来的数据
        intent?.extras?.run {
            // A new item replaces the current one, so its collection state is looked up again
            // before initView reloads the detail.
            magazineInfo = this.getSerializable("info") as NewItemEntity
            //重新数据Load
            collectionInfo = (presenter as DetailOneNewPresenter).findCollection(magazineInfo.contentId)
            initView()
        }
    }

    override fun createPresenter(): DetailOneNewPresenter = DetailOneNewPresenter(this)

    /**
     * 展示数据
     */
    override fun showData(info: DetailNewInfo) {
        msv_detail_special.showContent()
        detailInfo = info
        //特刊数据准备
        tagNames.clear()
        specials.clear()
        // For example, sections of 3 and 2 items give 7 entries: group1, 3 items, group2, 2 items.
        // Each group row carries the section count and its 1-based position.
        info.extend.special.forEachIndexed { index, special ->
            //准备标题栏
            tagNames.add(special.name)
            specials.add(NewItemEntity("group", special.name, info.extend.special.size, index + 1))
            //准备列表
            if (special.contents != null) {
                specials.addAll(special.contents)
            }
        }

        //Recycle　Header
        val headerView = LayoutInflater.from(this).inflate(R.layout.adp_special_header, null)
        headerView.findViewById<SimpleDraweeView>(R.id.iv_special_thumb).setImageURI(info.headImg)
        headerView.findViewById<TextView>(R.id.iv_special_des).text = info.desc
        headerView.findViewById<TagViewGroup>(R.id.iv_special_tag).setData(TagViewGroup.UiConfig(),
                tagNames.toTypedArray(),
                TagViewGroup.OnSelectedListener {
                    // Scans for an entry whose title equals the tapped tag text, which is normally
                    // that section's group row. The +1 skips the header at adapter position 0, so
                    // a group at index 4 scrolls to position 5.
                    specials.forEachIndexed { index, newItemEntity ->
                        if (newItemEntity.title == it.toString() && index != -1) {
                            //跳转到指定位置
                            recycle_special.scrollToPosition(index + 1)
                            (recycle_special.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index + 1, 0)
                        }
                    }
                })
        //传递分享内容
        share = Share(info.thumb, info.title, info.desc, info.thumb)
        //Recycle　Content
        newsAdapter = SpecialAdapter(specials)
                .bindToRecyclerView(recycle_special)
                .withLinearLayout(this)
                .withDivider(1, R.drawable.default_divider_padingleft_line)
        // Adding the header shifts every item's adapter position by one, which the tag bar's
        // scroll target accounts for.
        newsAdapter.addHeaderView(headerView)
        recycle_special.adapter = newsAdapter
        //点击事件
        newsAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? NewItemEntity)?.run {
                // Items that are not NewItemEntity are skipped by the safe cast.
                JumpActivity.openItem(this@DetailSpecialActivity, this)
            }
        }
    }

    override fun onClick(v: View?) {
        v?.also {
            when (it.id) {
                R.id.iv_vtb_imgbtn1 -> {
                    // Collecting needs the loaded detail, because addCollectionFromDetail stores
                    // it.
                    if (detailInfo != null) {
                        if (favorited) {
                            //取消收藏
                            favorited = false
                            // The icon and flag are updated before the presenter call, without
                            // waiting for any result.
                            toolbar.setFirImgBtnIcon(resources.getDrawable(R.mipmap.ic_lover), this@DetailSpecialActivity)
                            (presenter as DetailOneNewPresenter).removeCollection(magazineInfo.contentId)
                        } else {
                            //点击收藏
                            favorited = true
                            toolbar.setFirImgBtnIcon(resources.getDrawable(R.mipmap.ic_lover_press), this@DetailSpecialActivity)
                            detailInfo?.run {
                                (presenter as DetailOneNewPresenter).addCollectionFromDetail(this)
                            }
                        }
                    }
                }
                else    -> {
                    // share is set in showData, so clicks before data arrives do nothing.
                    share?.run {
                        sharePopupWindow.showShare(this.title, buildShareUrl(magazineInfo.contentId), this.thumb, this.info)
                    }
                }
            }
        }
    }

    /**
     * The state and message go straight to the MultiStateView.
     */
    override fun showError(msg: String, state: Int) {
        msv_detail_special.setErrorState(state, msg)
    }

    /**
     * Calls the view's showError and then reruns initView, which asks the presenter to load again.
     */
    override fun onRetry() {
        msv_detail_special.showError()
        initView()
    }

    /**
     * 拼接分享URL
     */
    private fun buildShareUrl(content: String): String {
        // The "ZHOU" placeholder is replaced by the content id. For example, contentId "42" gives
        // contentID=42&&model=special.
        val url = "http://m.specials.example/specialDetail?contentID=ZHOU&&model=special"
        return url.replace("ZHOU", content)
    }
}
