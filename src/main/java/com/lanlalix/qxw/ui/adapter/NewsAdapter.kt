/*
 * Binds a mixed feed list into four row layouts. The base adapter matches each item's type against
 * the codes registered in init and calls convert, which sends the row to one binder per layout.
 * The newsView flag is fixed at construction and switches every binder between the feed style and
 * a plain style. In the plain style the bottom divider is painted white, and link rows also hide
 * their top type strip. Shared helpers fill in comment counts, source text and the pinned tag,
 * setting visibility and text together so a recycled row's visibility follows the current item.
 */
package com.lanlalix.qxw.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.extension.getColorValue
import com.lanlalix.qxw.ui.view.find.FindsActivity
import com.ta.utdid2.android.utils.StringUtils
import yst.vodjk.library.utils.AppUtil

/**
 * data may be null and goes straight to the base adapter; newsView defaults to true, and passing
 * false selects the plain style.
 */
class NewsAdapter(data: List<NewItemEntity>?, private var newsView: Boolean = true) : BaseMultiItemQuickAdapter<NewItemEntity, BaseViewHolder>(data) {

    /**
     * Item type codes that the base adapter matches against each item's type; for example, an item
     * of type 3 inflates adp_type_link and is bound by bindLinkItem.
     */
    private val typeArticle = 1
    private val typePic = 2
    private val typeLink = 3
    private val typeVideo = 4


    init {
        addItemType(typeArticle, R.layout.adp_type_article)
        addItemType(typePic, R.layout.adp_type_pic)
        addItemType(typeLink, R.layout.adp_type_link)
        addItemType(typeVideo, R.layout.adp_type_video)
    }

    override fun convert(helper: BaseViewHolder, item: NewItemEntity) {
        // Dispatch uses the holder's view type because the holder was inflated for that type; an
        // unknown type binds nothing.
        when (helper.itemViewType) {
            typeArticle -> {
                bindArticleItem(helper, item)
            }
            typePic -> {
                bindPicItem(helper, item)

            }
            typeLink -> {
                bindLinkItem(helper, item)

            }
            typeVideo -> {
                bindVideoItem(helper, item)

            }
        }
    }

    /**
     * 链接
     */
    @SuppressLint("NewApi")
    private fun bindLinkItem(helper: BaseViewHolder, item: NewItemEntity) {
        // In the plain style the divider is painted white instead of keeping its layout color.
        if (!newsView) {
            helper.getView<View>(R.id.link_bottom_line).setBackgroundColor(mContext.resources.getColor(R.color.color_ffffff))
        }
        // These defaults apply when model is null or is not one of the three known values: the
        // activity icon and category, with an empty label.
        var activityType = ""
        var resId = R.mipmap.tag_huodong
        var category = RYConfig.activityCategory
        if (item.model != null) {
            when (item.model) {
                "activity" -> {
                    activityType = "活动"
                    resId = R.mipmap.tag_huodong
                    category = RYConfig.activityCategory
                }
                "survey" -> {
                    activityType = "调查"
                    category = RYConfig.surveyCategory
                    resId = R.mipmap.tag_diaocha
                }
                "vote" -> {
                    activityType = "投票"
                    category = RYConfig.voteCategory
                    resId = R.mipmap.tag_toupiao
                }
            }
        }
        // The icon and the surrounding layout both open the same screen, passing category under
        // "key". category is captured after the when, so each click carries this item's choice; a
        // vote item, for example, sends RYConfig.voteCategory.
        helper.getView<ImageView>(R.id.iv_to_finds).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val bundle = Bundle()
                    bundle.putString("key", category)
                    mContext.startActivity(Intent(mContext, FindsActivity::class.java).putExtras(bundle))
                }
            }
        )
        helper.getView<RelativeLayout>(R.id.rela_to_finds).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val bundle = Bundle()
                    bundle.putString("key", category)
                    mContext.startActivity(Intent(mContext, FindsActivity::class.java).putExtras(bundle))
                }
            }
        )

        // Only the feed style shows the type strip, using the icon and label chosen above.
        if (newsView) {
            helper.setVisible(R.id.linear_link_top, true)
            var typeView = helper.getView<ImageView>(R.id.iv_link_type)
            typeView.setImageDrawable(typeView.getResources().getDrawable(resId))
            helper.setText(R.id.link_title, activityType)
        } else {
            helper.setVisible(R.id.linear_link_top, false)
        }
        helper.setText(R.id.txt_title, item.title)//标题
        // The start time gets a trailing separator so the start and end views read together as a
        // range.
        helper.setText(R.id.tv_start_time, item.extend.startTime + " -- ")//开始时间
        helper.setText(R.id.tv_end_time, item.extend.endTime)//结束时间
        helper.setText(R.id.tv_source_time, item.source)
        var thumbDraweeView = helper.getView<SimpleDraweeView>(R.id.sdv_link_thumb)
        // Only the first thumb is shown; an empty list makes this call set no image.
        if (item.thumb.size > 0) thumbDraweeView.setImageURI(item.thumb.first())//缩略图
        var thumbDraweeView1 = helper.getView<SimpleDraweeView>(R.id.sdv_link_thumb)
        if (item.thumb.size > 0) thumbDraweeView1.setImageURI(item.thumb.first())//缩略图

        // extend.status chooses between the filled and the empty icon.
        var statusView = helper.getView<ImageView>(R.id.iv_link_state)
        if (item.extend.status)
            statusView.setImageResource(R.mipmap.ic_zan)
        else statusView.setImageResource(R.mipmap.ic_zan_normal)


    }


    /**
     * 视频
     */
    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    private fun bindVideoItem(helper: BaseViewHolder, item: NewItemEntity) {
        if (!newsView) {
            helper.getView<View>(R.id.view_type_video).setBackgroundColor(mContext.resources.getColor(R.color.color_ffffff))
        }

        // isShowTag is set only by the live and special branches and is applied once after the
        // when, so every other model hides the tag view.
        var isShowTag = false
        helper.setText(R.id.txt_title, item.title)//标题
        // The video tag is shown for video and live items only.
        helper.setVisible(R.id.tag_video, (item.model == "video" || item.model == "live"))
        // The web view is hidden on every bind and only the ad branch can show it again, so a
        // recycled row does not keep an earlier ad.
        helper.getView<WebView>(R.id.web_view).visibility = View.GONE
        when (item.model) {
            "video" -> {
                setSourceText(item.source, R.id.txt_source, helper)//来源
                setCommentCount(item.comments, R.id.txt_comments, helper)//评论数量
                helper.setText(R.id.txt_video_time, AppUtil.formatPlayTime(item.extend.playtime))//播放时间
            }
            "live" -> {
                // Live rows reuse the comments view for the source and the play-time view for the
                // participant count; for example, pv 120 shows "120" followed by the label.
                isShowTag = true
                var tvTag = helper.getView<TextView>(R.id.txt_tag)
                // status chooses one of two labels, each with its own color.
                if (item.extend.status) {
                    tvTag.setText("直播")
                    tvTag.setTextColor(tvTag.context.getColorValue(R.color.theme_color))
                } else {
                    tvTag.setText("回顾")
                    tvTag.setTextColor(tvTag.context.getColorValue(R.color.color_1f89e6))
                }
                setSourceText(item.published, R.id.txt_source, helper)
                helper.setVisible(R.id.txt_comments, !StringUtils.isEmpty(item.source))
                helper.setText(R.id.txt_comments, item.source)
                helper.setText(R.id.txt_video_time, item.extend.pv.toString() + "参与直播")
            }
            "special" -> {
                isShowTag = true
                helper.setText(R.id.txt_tag, "专题")//专题标识
                setSourceText(item.published, R.id.txt_source, helper)
                if (item.source != null) {
                    setSourceText(item.source, R.id.txt_comments, helper)
                }
            }

            "link" -> {
                setSourceText(item.published, R.id.txt_source, helper)
                helper.setVisible(R.id.txt_comments, !StringUtils.isEmpty(item.source))
                helper.setText(R.id.txt_comments, item.source)
            }
            "ad" -> {
                setSourceText("广告", R.id.txt_source, helper)
                if (item.source != null) {
                    setSourceText(item.source, R.id.txt_comments, helper)
                }
                // Web content is considered only when the ad has no usable thumb, meaning a null
                // list, an empty list or an empty first entry; otherwise the web view stays
                // hidden.
                if (item.thumb == null || item.thumb.size == 0 || "" == item.thumb.first()) {
                    if (item.url != null && "" != item.url) {
                        helper.getView<WebView>(R.id.web_view).visibility = View.VISIBLE
                        helper.getView<WebView>(R.id.web_view).settings.javaScriptEnabled = true
                        helper.getView<WebView>(R.id.web_view).loadData(item.url, "text/html", "UTF-8")
                        helper.getView<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                                view.loadUrl(url)
                                return true
                            }

                            override fun onPageFinished(view: WebView, url: String) {
                                super.onPageFinished(view, url)
                                //js方法体
                                var methodBody = item.url
                                helper.getView<WebView>(R.id.web_view).loadUrl("javascript:" + methodBody)
                            }

                        }
                    } else {
                        helper.getView<WebView>(R.id.web_view).visibility = View.GONE
                    }
                } else {
                    helper.getView<WebView>(R.id.web_view).visibility = View.GONE
                }
            }
            else -> {
            }
        }
        helper.setVisible(R.id.txt_tag, isShowTag)
        var thumDraweeView = helper.getView<SimpleDraweeView>(R.id.sdv_video_thumb)
        if (item.thumb.size > 0) thumDraweeView.setImageURI(item.thumb.first())//图片链接


    }

    /**
     * 纯图片
     */
    @SuppressLint("NewApi")
    private fun bindPicItem(helper: BaseViewHolder, item: NewItemEntity) {
        // In the plain style the divider is painted white, as in the other binders.
        if (!newsView) {
            helper.getView<View>(R.id.pic_bottom_line).setBackgroundColor(mContext.resources.getColor(R.color.color_ffffff))
        }
        helper.setText(R.id.pic_title, item.title)//标题
        var one = helper.getView<SimpleDraweeView>(R.id.sdv_one)
        one.setImageURI(item.thumb.get(0))//地址
        var two = helper.getView<SimpleDraweeView>(R.id.sdv_two)
        // The second and third slots use getOrNull, so a shorter list passes null to those views
        // instead of throwing.
        two.setImageURI(item.thumb.getOrNull(1))//地址
        var three = helper.getView<SimpleDraweeView>(R.id.sdv_three)
        three.setImageURI(item.thumb.getOrNull(2))//地址

        setStickTag(item.stick, R.id.txt_pic_tag, helper)//是否置顶
        setSourceText(item.source, R.id.txt_pic_source, helper)//来源
        setCommentCount(item.comments, R.id.txt_pic_comments, helper)//评论数量
        helper.getView<TextView>(R.id.tag_picor_aticle).visibility = View.VISIBLE
        // The badge shows the total thumb count even though at most three images are displayed;
        // for example, five thumbs give "5" plus the suffix.
        helper.setText(R.id.tag_picor_aticle, item.thumb.size.toString() + "图")
    }

    /**
     * 文章
     */
    @SuppressLint("NewApi")
    private fun bindArticleItem(helper: BaseViewHolder, item: NewItemEntity) {
        if (!newsView) {
            helper.getView<View>(R.id.article_bottom_line).setBackgroundColor(mContext.resources.getColor(R.color.color_ffffff))
        }
        // Exactly one of the three containers is visible, chosen by thumb count: 0 shows text
        // only, 1 shows a single image, and 2 or more show the image strip. The when below fills
        // only the visible container.
        helper.setVisible(R.id.linear_txt, item.thumb.size == 0)
        helper.setVisible(R.id.linear_thumb, item.thumb.size == 1)
        helper.setVisible(R.id.linear_thumbs, item.thumb.size > 1)

        when (item.thumb.size) {
            0 -> {
                helper.setText(R.id.txt_title, item.title)//标题
                setStickTag(item.stick, R.id.txt_tag, helper)//是否置顶
                setSourceText(item.source, R.id.txt_source, helper)//来源
                setCommentCount(item.comments, R.id.txt_comments, helper)//评论数量
            }
            1 -> {
                helper.setText(R.id.thumb_title, item.title)//标题
                var draweeView = helper.getView<SimpleDraweeView>(R.id.iv_news_head)
                draweeView.setImageURI(item.thumb.get(0))//地址
                setStickTag(item.stick, R.id.txt_thumb_tag, helper)//是否置顶
                setSourceText(item.source, R.id.txt_thumb_source, helper)//来源
                setCommentCount(item.comments, R.id.txt_thumb_comments, helper)//评论数量

            }
            else -> {//三张图片
                // Inside an article row the strip's divider and count badge are hidden, whereas
                // bindPicItem shows the badge.
                helper.setVisible(R.id.pic_bottom_line, false)
                helper.setText(R.id.pic_title, item.title)//标题
                if (item.thumb.size > 0) {
                    var one = helper.getView<SimpleDraweeView>(R.id.sdv_one)
                    one.setImageURI(item.thumb.get(0))//地址
                }
                // The size checks guard each slot, so with two thumbs only the first two images
                // are set.
                if (item.thumb.size > 1) {
                    var two = helper.getView<SimpleDraweeView>(R.id.sdv_two)
                    two.setImageURI(item.thumb.get(1))//地址
                }
                if (item.thumb.size > 2) {
                    var three = helper.getView<SimpleDraweeView>(R.id.sdv_three)
                    three.setImageURI(item.thumb.get(2))//地址
                }
                helper.setVisible(R.id.tag_picor_aticle, false)
                setStickTag(item.stick, R.id.txt_pic_tag, helper)//是否置顶
                setSourceText(item.source, R.id.txt_pic_source, helper)//来源
                setCommentCount(item.comments, R.id.txt_pic_comments, helper)//评论数量
            }
        }

    }

    //评论数
    private fun setCommentCount(comments: Int, txtId: Int, helper: BaseViewHolder) {
        // A zero count hides the view, but the text is still written; for example, 12 gives "12"
        // plus the suffix.
        helper.setVisible(txtId, comments != 0)
        helper.setText(txtId, comments.toString() + "评")
    }

    //来源
    private fun setSourceText(source: String, txtId: Int, helper: BaseViewHolder) {
        // An empty source hides the view, and the text is written either way.
        helper.setVisible(txtId, source.isNotEmpty())
        helper.setText(txtId, source)
    }


    //是否置顶
    private fun setStickTag(stick: Int, txtId: Int, helper: BaseViewHolder) {
        // Only stick == 1 shows the pinned label; any other value hides it and clears its text.
        if (stick == 1) {
            helper.setVisible(txtId, true)
            helper.setText(txtId, "置顶")
        } else {
            helper.setVisible(txtId, false)
            helper.setText(txtId, "")
        }
    }
}
