/*
 * Shows one content source's articles as a refreshable list of NewItemEntity rows, loaded by
 * AticlePresenter. initParams reads the content id from the fragment arguments, and
 * initLayoutManager hands that id to the presenter, so the id only reaches the presenter if
 * initParams has run first. The presenter's results come back through updateItems. Each row is
 * then bound in convert, which picks one of two row layouts from the item's model. A tapped row is
 * passed to JumpActivity.openItem.
 */
package com.lanlalix.qxw.ui.view.set.attention

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.facebook.drawee.view.SimpleDraweeView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseRefreshFragment
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.ui.presenter.set.attention.AticlePresenter
import com.lanlalix.qxw.utils.JumpActivity

/**
 * 文章
 */
class AticlesFragment : BaseRefreshFragment<NewItemEntity>() {

    /**
     * Argument key for the content id. Other classes can read it, but the private setter stops
     * them from reassigning it.
     */
    companion object {
        var ContentKey = "content_id"
            private set
    }

    /**
     * The dimension is resolved lazily because a fragment's resources are only reachable once it
     * is attached, so it must not be read before that.
     */
    private val marginLazy = lazy {
        resources.getDimension(R.dimen.margin_8).toInt()
    }
    private val margin_8 by marginLazy
    /**
     * Stays empty when the fragment was created without arguments.
     */
    private var contentId = ""

    /**
     * Rows whose model is articleCategory show the article layout and are filled by
     * bindNewsContent. Every other model shows the full-image layout with its title and a tag
     * icon; link and ad share the same icon. A null item leaves the recycled row as it was.
     */
    override fun convert(helper: BaseViewHolder, item: NewItemEntity?) {
        val linearArticleVideo = helper.getView<LinearLayout>(R.id.linear_article_video)
        val relaFullType = helper.getView<RelativeLayout>(R.id.rela_full_type)
        item?.let {
            if (it.model == RYConfig.articleCategory) {
                relaFullType.setGone()
                linearArticleVideo.setVisible()
                if (it.model == RYConfig.articleCategory) {
                    bindNewsContent(helper, it, RYConfig.articleCategory)
                }
            } else {
                relaFullType.setVisible()
                linearArticleVideo.setGone()
                val view = helper.getView<SimpleDraweeView>(R.id.iv_full_image)
                val tabImage = helper.getView<ImageView>(R.id.iv_tag)
                helper.setText(R.id.tv_des, it.title)
                when (it.model) {
                    RYConfig.linkCategory -> tabImage.setImageResource(R.mipmap.ic_tag_ad)
                    RYConfig.adCategory -> tabImage.setImageResource(R.mipmap.ic_tag_ad)
                    RYConfig.specialCategory -> tabImage.setImageResource(R.mipmap.ic_tag_special)
                    RYConfig.pictureCategory -> tabImage.setImageResource(R.mipmap.ic_tag_pic)
                    RYConfig.videoCategory -> tabImage.setImageResource(R.mipmap.ic_tag_video)
                }
            }
        }
    }

    /**
     * A click is ignored when the fragment is no longer attached to an activity.
     */
    override fun onItemClick(info: NewItemEntity) {
        activity?.let {
            JumpActivity.openItem(it, info)
        }
    }

    override fun createPresenter(): AticlePresenter {
        return AticlePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_aticles
    }

    override fun initParams() {
        val bundle = arguments
        if (null != bundle)
            contentId = bundle.getString(ContentKey)
    }

    /**
     * Hands the content id to the presenter before the list loads. margin_8 is passed in the
     * second and fourth positions, with zero in the others.
     */
    override fun initLayoutManager() {
        (presenter as AticlePresenter).setCatId(contentId)
        setListBackgroundColor(R.color.layout_background_f8)
        setItemDecoration(SpacesItemDecoration(0, margin_8, 0, margin_8))
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_news
    }

    /**
     * The video tag is shown only when article differs from articleCategory. convert always passes
     * articleCategory, so the tag is hidden on those rows.
     */
    private fun bindNewsContent(helper: BaseViewHolder, item: NewItemEntity, article: String) {
        val view = helper.getView<SimpleDraweeView>(R.id.iv_news_head)
        helper.setText(R.id.tv_news_title, item.title)
        helper.setText(R.id.tv_news_des_source, item.source)
        if (article == RYConfig.articleCategory)
            helper.setVisible(R.id.iv_tag_video, false)
        else
            helper.setVisible(R.id.iv_tag_video, true)
    }

    /**
     * A refresh replaces the whole list, while a later page is appended to the rows already shown.
     */
    override fun updateItems(items: List<NewItemEntity>, isRefresh: Boolean) {
        if (isRefresh)
            adapter.setNewData(items)
        else
            adapter.addData(items)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
