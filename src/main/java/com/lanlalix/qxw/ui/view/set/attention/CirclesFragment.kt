/*
 * Renders a refreshable list of DynamicInfo entries, each showing a user's avatar and name with an
 * optional comment and an optional linked content item. initParams reads the stored member and the
 * content id argument, and initLayoutManager passes both to the presenter, so it relies on
 * initParams having run first. The base class calls convert for each row, and convert splits the
 * work into comment binding, like handling and content binding by model type. Like taps change the
 * CommentItem in place, so a rebound row keeps the updated count and color. Page results arrive
 * through updateItems, which either replaces or appends rows.
 */
package com.lanlalix.qxw.ui.view.set.attention

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.facebook.drawee.view.SimpleDraweeView
import com.hannesdorfmann.mosby.mvp.MvpPresenter
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseRefreshFragment
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.circle.DynamicInfo
import com.lanlalix.qxw.entity.home.CommentItem
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.getColorValue
import com.lanlalix.qxw.extension.loadCircleImage
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.ui.presenter.set.attention.CirclesPresenter
import com.lanlalix.qxw.utils.JumpActivity
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.ToastUtils

/**
 * 动态列表
 */
class CirclesFragment : BaseRefreshFragment<DynamicInfo>() {

    companion object {

        /**
         * Argument key for the content id; if the key is missing, contentId stays at "0".
         */
        val ContentKey = "content_id"
    }

    /**
     * 当前用户信息
     */
    private var memberInfo: MemberInfo? = null

    /**
     * 内容ID
     */
    private var contentId = "0"

    /**
     * Lazy, so resources are read on first use, when the fragment has a context, and converted to
     * whole pixels only once.
     */
    private val margin_8: Int by lazy { resources.getDimension(R.dimen.margin_8).toInt() }


    override fun createPresenter(): MvpPresenter<*> = createCirclesPresenter()

    /**
     * 绑定数据
     */
    fun bindDynamicInfo(info:DynamicInfo){

    }

    fun createCirclesPresenter(): CirclesPresenter = CirclesPresenter()

    override fun initParams() {

        // Null when no MemberInfo is stored; initLayoutManager then sends an empty auth string.
        memberInfo = DataStoreUtil.getInstance(context).loadObject(RYConfig.memberInfoKey) as? MemberInfo

        arguments?.let {
            contentId = it.getString(ContentKey, "0")
        }
    }


    override fun getLayoutId(): Int = R.layout.fragment_circle

    override fun getItemLayoutId(): Int = R.layout.adp_dynamic_item

    /**
     * Besides the list styling, this pushes the auth and content id into the presenter; if it ran
     * before initParams, the presenter would get "" and "0".
     */
    override fun initLayoutManager() {

        (presenter as CirclesPresenter).setAuthAndId(memberInfo?.userAuth ?: "", contentId)

        setListBackgroundColor(R.color.layout_background_f8)
        setItemDecoration(SpacesItemDecoration(0, margin_8, 0, margin_8))

    }

    /**
     * A null row is skipped. The comment part and the content part are each bound only when
     * present, and the avatar and name are bound on every row.
     */
    override fun convert(helper: BaseViewHolder, item: DynamicInfo?) {
        if(item==null){
            return
        }
        item.Info.comment?.let { bindComment(helper, it) }

        item.Info.content?.let { bindNewsItem(helper, it) }

        val ivCommentHead = helper.getView<ImageView>(R.id.iv_comment_userheader)

        // Only a non-empty avatar URL is passed to loadCircleImage.
        if (!TextUtils.isEmpty(item.avatar)) {

            ivCommentHead.loadCircleImage(ivCommentHead.context, item.avatar, R.mipmap.head_other, R.mipmap.head_other)
        }

        ivCommentHead.setOnClickListener {

        }
        helper.setText(R.id.iv_comment_user_name,item.nickName)
    }

    private fun bindComment(helper: BaseViewHolder, comment: CommentItem) {

        helper.setText(R.id.iv_comment_des, comment.content)

        helper.setText(R.id.iv_comment_time, comment.time)

        // Zero replies hides the counter; for example, a replyCount of 3 shows "3回复".
        if (comment.replyCount == 0) {

            helper.setVisible(R.id.iv_comment_replaynum, false)

        } else {

            helper.setVisible(R.id.iv_comment_replaynum, true)
            helper.setText(R.id.iv_comment_replaynum, "${comment.replyCount}回复")
        }

        bindCommentZan(helper, comment)
    }

    /**
     * Shows the like count and state, and wires the like tap, which works only once per comment.
     */
    private fun bindCommentZan(helper: BaseViewHolder, comment: CommentItem) {

        val tvZan = helper.getView<TextView>(R.id.iv_comment_zan)

        tvZan.text = comment.supports

        val rootZan = helper.getView<RelativeLayout>(R.id.rela_zan)

        rootZan.setOnClickListener {

            if (comment.isZaned) {

                ToastUtils.show(context, "已赞!")

            } else {

                // supports is stored as text, so it is parsed, incremented and written back; for
                // example, "12" becomes "13". A non-numeric value makes toInt throw.
                comment.supports = (comment.supports.toInt() + 1).toString()

                tvZan.text = comment.supports

                tvZan.setTextColor(context!!.getColorValue(R.color.theme_color))

                val ivZanState = helper.getView<ImageView>(R.id.iv_comment_zan_state)

                ivZanState.setImageResource(R.mipmap.ic_zan)

                // Setting isZaned on the shared item makes the next tap show the already-liked
                // toast and makes later binds draw the liked state.
                comment.isZaned = true
            }
        }

        // Both branches set the color and the icon because row views are reused, so each bind must
        // overwrite the look left by the previous row.
        if (comment.isZaned) {

            tvZan.setTextColor(context!!.getColorValue(R.color.theme_color))

            val ivZanState = helper.getView<ImageView>(R.id.iv_comment_zan_state)

            ivZanState.setImageResource(R.mipmap.ic_zan)

        } else {

            tvZan.setTextColor(context!!.getColorValue(R.color.color_d3d3d3))

            val ivZanState = helper.getView<ImageView>(R.id.iv_comment_zan_state)

            ivZanState.setImageResource(R.mipmap.ic_zan_normal)
        }
    }

    /**
     * Chooses between the compact article/video row and the full-image layout, and both paths open
     * the item through JumpActivity when tapped.
     */
    private fun bindNewsItem(helper: BaseViewHolder, item: NewItemEntity) {

        helper.getView<ImageView>(R.id.iv_replay_comments).setOnClickListener {
            activity?.let { JumpActivity.openItem(it, item) }
        }

        val rootView = helper.getView<LinearLayout>(R.id.linear_article_video)

        val rootFullType = helper.getView<RelativeLayout>(R.id.rela_full_type)

        // Articles and videos use the compact row; every other model uses the full-image layout,
        // and the layout not in use is hidden.
        if (item.model == RYConfig.articleCategory || item.model == RYConfig
                .videoCategory
        ) {

            rootFullType.setGone()

            rootView.setVisible()

            rootView.setOnClickListener {
                activity?.let { JumpActivity.openItem(it, item) }
            }

            when (item.model) {
                RYConfig.articleCategory -> {

                    bindArticleHead(helper, item, RYConfig.articleCategory)
                }
                RYConfig.videoCategory -> {

                    bindArticleHead(helper, item, RYConfig.videoCategory)
                }
            }
        } else {

            rootFullType.setOnClickListener {
                activity?.let { JumpActivity.openItem(it, item) }
            }

            rootFullType.setVisible()

            rootView.setGone()

            val ivFullImage = helper.getView<SimpleDraweeView>(R.id.iv_full_image)

            val ivFullState = helper.getView<ImageView>(R.id.iv_tag)

            helper.setText(R.id.tv_des, item.title)


            // Link and ad share the ad tag; a model outside these four cases leaves the tag image
            // unchanged.
            when (item.model) {


                RYConfig.linkCategory -> {

                    ivFullState.setImageResource(R.mipmap.ic_tag_ad)
                }

                RYConfig.adCategory -> {
                    ivFullState.setImageResource(R.mipmap.ic_tag_ad)
                }

                RYConfig.specialCategory -> {
                    ivFullState.setImageResource(R.mipmap.ic_tag_special)
                }

                RYConfig.pictureCategory -> {
                    ivFullState.setImageResource(R.mipmap.ic_tag_pic)
                }
            }
        }
    }

    private fun bindArticleHead(helper: BaseViewHolder, item: NewItemEntity, category: String) {
        val ivNewsHead = helper.getView<SimpleDraweeView>(R.id.iv_news_head)

        helper.setText(R.id.tv_news_title, item.title)
        helper.setText(R.id.tv_news_des_source, item.source)
        // Only articles hide the video tag; any other category passed here shows it.
        if (category == RYConfig.articleCategory) {
            helper.setVisible(R.id.iv_tag_video, false)
        } else {
            helper.setVisible(R.id.iv_tag_video, true)
        }
    }

    /**
     * When isRefresh is true the new page replaces the list; otherwise it is appended after the
     * existing rows.
     */
    override fun updateItems(items:List<DynamicInfo>,isRefresh:Boolean){
        if (isRefresh) adapter.setNewData(items) else adapter.addData(items)
    }


}
