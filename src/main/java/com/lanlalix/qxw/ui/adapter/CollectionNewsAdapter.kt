/*
 * Binds a mixed list of collected news items to one of four row layouts, chosen by each item's
 * view type. The layouts are registered in init and dispatched in convert to one bind method per
 * kind. Article rows then pick a no-image, single-image or multi-image block by thumbSize. Video
 * and link rows change their content by the item's model string. bindSource and bindCommentCount
 * are shared helpers. They hide a text view when its value is empty or zero, and they set
 * visibility on every bind, so recycled rows do not keep the previous item's state for those
 * views.
 */
package com.lanlalix.qxw.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.set.CollectionInfo
import yst.vodjk.library.utils.AppUtil

/**
 * 收藏新闻列表适配器
 */
class CollectionNewsAdapter(data: List<CollectionInfo>?) : BaseMultiItemQuickAdapter<CollectionInfo, BaseViewHolder>(data) {
    /**
     * These view-type codes serve both to register layouts in init and to dispatch in convert, so
     * the two must stay in step.
     */
    private val TYPE_ARTICLE = 1
    private val TYPE_PIC = 2
    private val TYPE_LINK = 3
    private val TYPE_VIDEO = 4
    /**
     * Link是否要显示 “列表新闻中link是条目”
     */
    private var showLinkTop = true
    /**
     * Layouts must be registered before any row is created, which is why this runs in init.
     */
    init {
        addItemType(TYPE_ARTICLE, R.layout.adp_type_article)
        addItemType(TYPE_PIC, R.layout.adp_type_pic)
        addItemType(TYPE_LINK, R.layout.adp_type_link)
        addItemType(TYPE_VIDEO, R.layout.adp_type_video)
    }

    override fun convert(helper: BaseViewHolder, item: CollectionInfo) {
        // A view type outside 1 to 4 matches no branch, and nothing in the row is bound.
        when (helper.itemViewType) {
            TYPE_ARTICLE -> {//图文类新闻
                bindArticleItem(helper, item)
            }
            TYPE_PIC -> {//图集类新闻
                bindPicItem(helper, item)
            }
            TYPE_LINK -> {//link类,调查，投票,活动
                bindLinkItem(helper, item)
            }
            TYPE_VIDEO -> {//视频新闻
                bindVideoItem(helper, item)
            }
        }
    }

    private fun bindLinkItem(helper: BaseViewHolder, it: CollectionInfo) {
        // Defaults apply when model is none of the three cases: the activity tag with an empty
        // title. For example, model "vote" gives tag_toupiao and the title "投票".
        var tagId = R.mipmap.tag_huodong
        var modelType = ""
        when (it.model) {
            "activity" -> {//活动
                tagId = R.mipmap.tag_huodong
                modelType = "活动"
            }
            "survey" -> {//调查
                tagId = R.mipmap.tag_diaocha
                modelType = "调查"
            }
            "vote" -> {//投票
                tagId = R.mipmap.tag_toupiao
                modelType = "投票"
            }
        }
        //区分 “条目” 是否要显示头部的“标签”，“标题”信息
        if (showLinkTop) {
            // The header block is shown and then filled only while showLinkTop is true; otherwise
            // the whole block is hidden.
            helper.setVisible(R.id.linear_link_top, true)
            val linkType = helper.getView<ImageView>(R.id.iv_link_type)
            linkType.setImageDrawable(linkType.resources.getDrawable(tagId))
            helper.setText(R.id.link_title, modelType)
        } else {
            helper.setVisible(R.id.linear_link_top,false)
        }
        helper.setText(R.id.txt_title, it.title)
        // The trailing dash makes the start and end text views read as one range, e.g. "start-"
        // followed by the end value.
        helper.setText(R.id.tv_start_time, "${it.startTime}-")
        helper.setText(R.id.tv_end_time, it.endTime)
        helper.setText(R.id.tv_source_time, it.source)
        val img = helper.getView<SimpleDraweeView>(R.id.sdv_link_thumb)
        img.setImageURI(it.thumbFirst)
        val imgStatus = helper.getView<ImageView>(R.id.iv_link_state)
        // A true status selects the ic_zan icon and false selects ic_zan_normal.
        if (it.status) {
            imgStatus.setImageResource(R.mipmap.ic_zan)
        } else {
            imgStatus.setImageResource(R.mipmap.ic_zan_normal)
        }
    }

    //视频类
    private fun bindVideoItem(helper: BaseViewHolder, it: CollectionInfo) {
        var typeVisi = false
        helper.setText(R.id.txt_title, it.title)
        // The video tag appears only for model "video", whatever the other branches do.
        helper.setVisible(R.id.tag_video, it.model == "video")
        when (it.model) {
            "video" -> {//视频类新闻
                bindSource(it.source, R.id.txt_source, helper)
                bindCommentCount(it.comments, R.id.txt_comments, helper)
                helper.setText(R.id.txt_video_time, AppUtil.formatPlayTime(it.playtime))
            }
            "ad" -> {//广告类
                // For ads, the source slot shows the fixed label "广告" and the comments slot shows
                // the item's source instead of a count.
                typeVisi = false
                bindSource("广告", R.id.txt_source, helper)
                bindSource(it.source, R.id.txt_comments, helper)
            }
            "link" -> {//Link类
            }
            "special" -> {//专题类
                // Special rows reuse the same slots: published goes in the source view and source
                // goes in the comments view.
                typeVisi = true
                helper.setText(R.id.txt_tag, "专题")
                bindSource(it.published, R.id.txt_source, helper)
                bindSource(it.source, R.id.txt_comments, helper)
            }
        }
        helper.setVisible(R.id.txt_tag, typeVisi)
        val img = helper.getView<SimpleDraweeView>(R.id.sdv_video_thumb)
        img.setImageURI(it.thumbFirst)
    }

    //图集类
    @SuppressLint("SetTextI18n")
    private fun bindPicItem(helper: BaseViewHolder, it: CollectionInfo) {
        helper.setText(R.id.pic_title, it.title)
        val img1 = helper.getView<SimpleDraweeView>(R.id.sdv_one)
        img1.setImageURI(it.thumbFirst)
        val img2 = helper.getView<SimpleDraweeView>(R.id.sdv_two)
        img2.setImageURI(it.thumbSecond)
        val img3 = helper.getView<SimpleDraweeView>(R.id.sdv_three)
        img3.setImageURI(it.thumbThree)
        helper.setVisible(R.id.txt_pic_tag, false)
        // A null source becomes an empty string, so bindSource hides the view.
        bindSource(it.source ?: "", R.id.txt_pic_source, helper)
        bindCommentCount(it.comments, R.id.txt_pic_comments, helper)
        //图集的图片个数
        val statusView = helper.getView<TextView>(R.id.tag_picor_aticle)
        statusView.visibility = View.VISIBLE
        // The picture count comes from thumbSize, e.g. 5 gives "5图".
        statusView.text = "${it.thumbSize}图"
    }

    //图文类,不管多少图
    private fun bindArticleItem(helper: BaseViewHolder, it: CollectionInfo) {
        //无图新闻
        helper.setVisible(R.id.linear_txt, it.thumbSize == 0)
        //单图
        helper.setVisible(R.id.linear_thumb, it.thumbSize == 1)
        //多图
        helper.setVisible(R.id.linear_thumbs, it.thumbSize > 1)
        // The article layout's type tag is always hidden here.
        helper.setVisible(R.id.txt_tag, false)
        // 0 fills the text-only block and 1 fills the single-thumbnail block. Every other value
        // goes to the multi-image branch, whose block is only visible when thumbSize is greater
        // than 1.
        when (it.thumbSize) {
            0 -> {
                helper.setText(R.id.txt_title, it.title)
                bindSource(it.source, R.id.txt_source, helper)
                bindCommentCount(it.comments, R.id.txt_comments, helper)
            }
            1 -> {
                helper.setText(R.id.thumb_title, it.title)
                val img = helper.getView<SimpleDraweeView>(R.id.iv_news_head)
                img.setImageURI(it.thumbFirst)
                helper.setVisible(R.id.txt_thumb_tag, false)
                bindSource(it.source, R.id.txt_thumb_source, helper)
                bindCommentCount(it.comments, R.id.txt_thumb_comments, helper)
            }
            else -> {
                // The multi-image block shares the picture-set layout's view ids. Here it hides
                // the bottom line and the picture-count tag, both of which bindPicItem leaves
                // visible.
                helper.setVisible(R.id.pic_bottom_line,false)
                helper.setText(R.id.pic_title, it.title)
                val img1 = helper.getView<SimpleDraweeView>(R.id.sdv_one)
                img1.setImageURI(it.thumbFirst)
                val img2 = helper.getView<SimpleDraweeView>(R.id.sdv_two)
                img2.setImageURI(it.thumbSecond)
                val img3 = helper.getView<SimpleDraweeView>(R.id.sdv_three)
                img3.setImageURI(it.thumbThree)
                helper.setVisible(R.id.tag_picor_aticle, false)
                helper.setVisible(R.id.txt_pic_tag, false)
                bindSource(it.source, R.id.txt_pic_source, helper)
                bindCommentCount(it.comments, R.id.txt_pic_comments, helper)
            }
        }
    }

    /**
     * 给评论量赋值
     */
    private fun bindCommentCount(comments: Int, txtId: Int, helper: BaseViewHolder) {
        // A count of 0 hides the view, but the text is still set. For example, 12 gives "12评", and
        // any nonzero count, even a negative one, stays visible.
        helper.setVisible(txtId, comments != 0)
        helper.setText(txtId, "${comments}评")
    }

    /**
     * 给来源赋值，源为空，则来源不显示
     */
    private fun bindSource(source: String, txtId: Int, helper: BaseViewHolder) {
        // The text is assigned even when empty, so a hidden view holds no leftover source from a
        // recycled row.
        helper.setVisible(txtId, source.isNotEmpty())
        helper.setText(txtId, source)
    }
}
