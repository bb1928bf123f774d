/*
 * Binds comment rows for a DetailNewsActivity: avatar, author name, time and text, and a replies
 * link when the comment has children. The link opens CommmentAllActivity with the whole comment in
 * a bundle, so CommentsInfo must be Serializable at run time or the cast throws.
 */
package com.lanlalix.qxw.ui.view.home.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.home.CommentsInfo
import com.lanlalix.qxw.extension.loadCircleImage
import com.lanlalix.qxw.ui.view.home.comment.CommmentAllActivity
import java.io.Serializable

/**
 * The activity serves both to load avatars and to start the replies screen.
 */
class CommitsAdapter( private val activity: DetailNewsActivity,layoutResId: Int, data: MutableList<CommentsInfo>) :
    BaseQuickAdapter<CommentsInfo, BaseViewHolder>(layoutResId, data) {


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CommentsInfo?) {
        // A null item skips every step, so the row keeps whatever a recycled holder last showed.
        item?.apply {

            val iv_comment_userheader =
                helper.getView<ImageView>(R.id.iv_comment_userheader)
            // head_other serves both as the placeholder and as the error image.
            iv_comment_userheader.loadCircleImage(activity,avatar, R.mipmap.head_other,R.mipmap.head_other)
            helper.setText(R.id.iv_comment_user_name, createdby_username)

            val tvTime =
                helper.getView<TextView>(R.id.iv_comment_time)
            // Made visible on every bind, since a recycled holder may come back with the view in
            // another state.
            tvTime.visibility = View.VISIBLE
            tvTime.text = created_format

            // The message view stays hidden on every comment row.
            helper.setVisible(
                R.id.iv_comment_user_msg,
                false
            )
            helper.setText(R.id.iv_comment_des, content)
            // Zero children hides the link; three children show 全部3条回复 >.
            if (children.size == 0) {
                helper.setVisible(R.id.iv_comment_all, false)
            } else {
                val tvAll =
                    helper.getView<TextView>(R.id.iv_comment_all)
                tvAll.visibility = View.VISIBLE
                tvAll.text = "全部" + children.size + "条回复 >"

                // 打开该评论的全部回复
                tvAll.setOnClickListener {
                    val bundle = Bundle()
                    // The comment goes into the bundle under CommmentAllActivity.infoKey.
                    bundle.putSerializable(CommmentAllActivity.infoKey, item as Serializable)
                    val intent = Intent(activity, CommmentAllActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }

        }
    }
}
