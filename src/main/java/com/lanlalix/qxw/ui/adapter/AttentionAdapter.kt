/*
 * Binds each followed account to an adp_attention_item row: avatar, name, follower count,
 * description and a follow toggle icon. Taps are not handled here. They are forwarded to the
 * BookFriendClicker given through setClicker. setFollowVisible switches the toggle for all rows at
 * once. convert reads that flag during binding, so it should be set before rows bind, or the list
 * refreshed afterwards.
 */
package com.lanlalix.qxw.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.set.WeMediaFollowItem
import com.lanlalix.qxw.extension.loadCircleImage
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.helper.BookFriendClicker

class AttentionAdapter(data: List<WeMediaFollowItem>) : BaseQuickAdapter<WeMediaFollowItem, BaseViewHolder>(R.layout.adp_attention_item, data) {
    //随关注点击一并回传给 clicker
    private var isFollowPage = false
    /**
     * Stays null until setClicker is called; the safe calls below silently drop any taps made
     * before that.
     */
    private var clicker: BookFriendClicker? = null
    //默认都有关注
    private var followVisible = true
    override fun convert(helper: BaseViewHolder, item: WeMediaFollowItem?) {
        item?.run {
            val avatarView = helper.getView<ImageView>(R.id.header_img)
            // An empty or null avatar skips image loading and shows head_other directly; the
            // loader also uses head_other as its placeholder and error image.
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.loadCircleImage(mContext, avatar, R.mipmap.head_other, R.mipmap.head_other)
            } else {
                avatarView.setImageResource(R.mipmap.head_other)
            }
            avatarView.setOnClickListener {
                clicker?.onUserClick(userId)
            }
            helper.setText(R.id.nick_name, name)
            helper.setText(R.id.attention_num, "${followMy} 粉丝")
            helper.setText(R.id.iv_attention_des, desc)
            val followIv = helper.getView<ImageView>(R.id.iv_attention)
            if (followVisible) {
                followIv.setVisible()
                // The icon shows the current follow state, and a tap reports the opposite state
                // (!isFollow) as the one wanted.
                if (isFollow) {
                    followIv.setImageResource(R.mipmap.fllow_cancle)
                } else {
                    followIv.setImageResource(R.mipmap.fllow_pressable)
                }
                // helper.layoutPosition is read when the tap happens, not at bind time, so the
                // reported position matches the row's current place in the list.
                followIv.setOnClickListener {
                    //用户ID，关注，取消，listPostion,关注使用
                    clicker?.onFollowClick(userId, !isFollow, helper.layoutPosition, isFollowPage)
                }
            } else {
                // 不显示 关注、取消
                followIv.setGone()
            }
        }
    }

    fun setFollowVisible(visi: Boolean) {
        followVisible = visi
    }

    fun setClicker(listener: BookFriendClicker) {
        clicker = listener
    }
}
