/*
 * Binds a list of NewItemEntity records to RecyclerView rows, using one of five layouts for each
 * item according to its item type. The base adapter calls convert for every row, and convert hands
 * the row to a binder for that layout. The binders share three helpers, which hide a view when its
 * value is empty, zero or not flagged. The constructor flag newsView affects only link rows, where
 * it decides whether the category header is shown.
 */
package com.lanlalix.qxw.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import yst.vodjk.library.utils.AppUtil

class SpecialAdapter(
        data: MutableList<NewItemEntity>?,
        private val newsView: Boolean = true) : BaseMultiItemQuickAdapter<NewItemEntity, BaseViewHolder>(data) {

  /**
   * Item type codes. Each one is registered to a layout in init, and an item's type must equal one
   * of them for convert to bind it.
   */
  private val typeGroup = 0// 展开组

  private val typeArticle = 1// 文章

  private val typePic = 2// 图集

  private val typeLink = 3// 链接

  private val typeVideo = 4// 视频

  /**
   * These pairs must be registered before any row is created, because the base adapter looks up a
   * view type's layout from them.
   */
  init {
    addItemType(typeGroup, R.layout.adp_type_group)
    addItemType(typeArticle, R.layout.adp_type_article)
    addItemType(typePic, R.layout.adp_type_pic)
    addItemType(typeLink, R.layout.adp_type_link)
    addItemType(typeVideo, R.layout.adp_type_video)
  }


  /**
   * A view type that matches no branch leaves the row unbound.
   */
  override fun convert(helper: BaseViewHolder, item: NewItemEntity) {
    when (helper.itemViewType) {
      typeGroup -> convertGroup(helper, item)
      typeArticle -> convertArticle(helper, item)
      typePic -> convertPic(helper, item)
      typeLink -> convertLink(helper, item)
      typeVideo -> convertVideo(helper, item)
    }
  }

  /**
   * Example: stick 3 and comments 12 show as "3" and "/12".
   */
  private fun convertGroup(helper: BaseViewHolder, item: NewItemEntity) {
    helper.setText(R.id.tv_expand_index, item.stick.toString())
    helper.setText(R.id.tv_expand_all_index, "/${item.comments}")
    helper.setText(R.id.tv_expand_all_title, item.title)
  }

  /**
   * The model chooses a label and a tag icon. Any other model keeps the activity icon and an empty
   * label.
   */
  private fun convertLink(helper: BaseViewHolder, item: NewItemEntity) {
    var tagId = R.mipmap.tag_huodong
    var modelType = ""
    when (item.model) {
      "activity" -> {
        modelType = "活动"
        tagId = R.mipmap.tag_huodong
      }
      "vote" -> {
        modelType = "投票"
        tagId = R.mipmap.tag_toupiao
      }
      "survey" -> {
        modelType = "调查"
        tagId = R.mipmap.tag_diaocha
      }
    }
    // The header holding the icon and label is shown only when newsView is true.
    if (newsView) {
      helper.setVisible(R.id.linear_link_top, true)
      val imageView = helper.getView<ImageView>(R.id.iv_link_type)
      imageView.setImageDrawable(imageView.resources.getDrawable(tagId))
      helper.setText(R.id.link_title, modelType)
    } else {
      helper.setVisible(R.id.linear_link_top, false)
    }
    helper.setText(R.id.txt_title, item.title)
    helper.setText(R.id.tv_start_time, "${item.extend.startTime} -- ")
    helper.setText(R.id.tv_end_time, item.extend.endTime)
    helper.setText(R.id.tv_source_time, item.source)
    // The thumbnail is set only when the item has at least one URL.
    helper.getView<SimpleDraweeView>(R.id.sdv_link_thumb).let { if (item.thumb.size > 0) it.setImageURI(item.thumb.first()) }
    helper.getView<SimpleDraweeView>(R.id.sdv_link_thumb).let { if (item.thumb.size > 0) it.setImageURI(item.thumb.first()) }
    // extend.status chooses between the filled and the empty like icon.
    helper.getView<ImageView>(R.id.iv_link_state).apply {
      if (item.extend.status) {
        setImageResource(R.mipmap.ic_zan)
      } else {
        setImageResource(R.mipmap.ic_zan_normal)
      }
    }
  }

  /**
   * The video badge shows only for model "video", and the tag text only for "special". "ad" rows
   * put the ad label in the source slot and the source in the comments slot, while "link" rows
   * bind only the title and thumbnail.
   */
  private fun convertVideo(helper: BaseViewHolder, item: NewItemEntity) {
    helper.setText(R.id.txt_title, item.title)
    helper.setVisible(R.id.tag_video, item.model == "video")
    var isVisible = false
    when (item.model) {
      "ad" -> {
        bindSource("广告", R.id.txt_source, helper)
        bindSource(item.source, R.id.txt_comments, helper)
      }
      "link" -> {
      }
      "special" -> {
        isVisible = true
        helper.setText(R.id.txt_tag, "专题")
        bindSource(item.published, R.id.txt_source, helper)
        bindSource(item.source, R.id.txt_comments, helper)
      }
      "video" -> {
        bindSource(item.source, R.id.txt_source, helper)
        bindCommentCount(item.comments, R.id.txt_comments, helper)
        helper.setText(R.id.txt_video_time, AppUtil.formatPlayTime(item.extend.playtime))
      }
    }
    helper.setVisible(R.id.txt_tag, isVisible)
    helper.getView<SimpleDraweeView>(R.id.sdv_video_thumb).let { if (item.thumb.size > 0) it.setImageURI(item.thumb.first()) }
  }

  /**
   * thumb[0] is read without a check, so a picture row needs at least one thumbnail. The second
   * and third slots get null when the list is shorter.
   */
  private fun convertPic(helper: BaseViewHolder, item: NewItemEntity) {
    helper.setText(R.id.pic_title, item.title)
    helper.getView<SimpleDraweeView>(R.id.sdv_one).setImageURI(item.thumb[0])
    helper.getView<SimpleDraweeView>(R.id.sdv_two).setImageURI(item.thumb.getOrNull(1))
    helper.getView<SimpleDraweeView>(R.id.sdv_three).setImageURI(item.thumb.getOrNull(2))
    bindStickTag(item.stick, R.id.txt_pic_tag, helper)
    bindSource(item.source, R.id.txt_pic_source, helper)
    bindCommentCount(item.comments, R.id.txt_pic_comments, helper)
    // The count label shows the number of thumbnails, for example 5 thumbnails give "5图".
    helper.getView<TextView>(R.id.tag_picor_aticle).apply {
      visibility = View.VISIBLE
      text = "${item.thumb.size}图"
    }
  }

  /**
   * The thumbnail count chooses which of three containers is visible: 0 gives the text-only
   * layout, 1 gives a single image, and 2 or more give a three-image strip. Example: with 2
   * thumbnails, the third slot receives null.
   */
  private fun convertArticle(helper: BaseViewHolder, item: NewItemEntity) {
    // 隐藏不同图片状态下的容器
    helper.setVisible(R.id.linear_txt, item.thumb.size == 0)
    helper.setVisible(R.id.linear_thumb, item.thumb.size == 1)
    helper.setVisible(R.id.linear_thumbs, item.thumb.size > 1)
    when (item.thumb.size) {
      0 -> {
        helper.setText(R.id.txt_title, item.title)
        bindStickTag(item.stick, R.id.txt_tag, helper)
        bindSource(item.source, R.id.txt_source, helper)
        bindCommentCount(item.comments, R.id.txt_comments, helper)
        // The bottom divider is shown only in the single-image case.
        helper.setVisible(R.id.article_bottom_line, false)
      }
      1 -> {
        helper.setVisible(R.id.article_bottom_line, true)
        helper.setText(R.id.thumb_title, item.title)
        helper.getView<SimpleDraweeView>(R.id.iv_news_head).setImageURI(item.thumb[0])
        bindStickTag(item.stick, R.id.txt_thumb_tag, helper)
        bindSource(item.source, R.id.txt_thumb_source, helper)
        bindCommentCount(item.comments, R.id.txt_thumb_comments, helper)
      }
      else -> {
        helper.setVisible(R.id.article_bottom_line, false)
        helper.setText(R.id.pic_title, item.title)
        helper.getView<SimpleDraweeView>(R.id.sdv_one).setImageURI(item.thumb[0])
        helper.getView<SimpleDraweeView>(R.id.sdv_two).setImageURI(item.thumb[1])
        helper.getView<SimpleDraweeView>(R.id.sdv_three).setImageURI(item.thumb.getOrNull(2))
        // This row hides the count label, while convertPic shows the same view id with the picture
        // count.
        helper.setVisible(R.id.tag_picor_aticle, false)
        bindStickTag(item.stick, R.id.txt_pic_tag, helper)
        bindSource(item.source, R.id.txt_pic_source, helper)
        bindCommentCount(item.comments, R.id.txt_pic_comments, helper)
      }
    }
  }

  /**
   * A count of zero hides the view. The text is set either way, for example 7 becomes "7评".
   */
  private fun bindCommentCount(comments: Int, id: Int, helper: BaseViewHolder) {
    helper.setVisible(id, comments != 0)
    helper.setText(id, "${comments}评")
  }

  /**
   * An empty source hides the view but still writes the empty text.
   */
  private fun bindSource(source: String, id: Int, helper: BaseViewHolder) {
    helper.setVisible(id, source.isNotEmpty())
    helper.setText(id, source)
  }

  /**
   * Only a stick value of exactly 1 shows the pinned label. Any other value hides and clears it.
   */
  private fun bindStickTag(stick: Int, id: Int, helper: BaseViewHolder) {
    if (stick == 1) {
      helper.setVisible(id, true)
      helper.setText(id, "置顶")
    } else {
      helper.setVisible(id, false)
      helper.setText(id, "")
    }
  }

}
