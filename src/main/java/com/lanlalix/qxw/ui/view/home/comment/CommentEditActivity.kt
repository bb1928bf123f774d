/*
 * Shows a bottom-anchored comment input window and posts its text to the comment-add API, either
 * as a new comment on a topic or as a reply to a comment. The topic, follow and comment ids come
 * from the launching intent and are sent unchanged along with the content and the stored token.
 * After a successful post it sends RefreshComment(true) on the default EventBus so a listening
 * comment list reloads, then closes itself. The activity stays registered on that bus from
 * onCreate until onDestroy.
 */
package com.lanlalix.qxw.ui.view.home.comment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.ViewGroup

import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.eb.RefreshComment
import com.lanlalix.qxw.entity.home.CommentEditInfo
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.showToast

import kotlinx.android.synthetic.main.activity_comment_edit.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import yst.vodjk.library.utils.DataStoreUtil

/**
 * 评论相关Activity
 */
class CommentEditActivity : AppCompatActivity() {

    companion object {
        val TopicId = "topicId"
        val FollowId = "followId"
        val CommentId = "mCommentId"
    }
    private var memberInfo: MemberInfo? = null
    /**
     * These ids keep "0" only when the intent has no extras at all; once extras exist, each
     * missing key is read as an empty string instead.
     */
    private var topicId  = "0"
    private var followId = "0"
    private var commentId  = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is sized and anchored before super.onCreate and setContentView, so the input
        // spans the full screen width, sits at the bottom and takes only the height its content
        // needs.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        memberInfo = DataStoreUtil.getInstance(this).loadObject(RYConfig.memberInfoKey) as?MemberInfo
        val bundle = intent.extras
        bundle?.let {
            topicId  = bundle.getString(CommentEditActivity.TopicId, "")
            followId = bundle.getString(CommentEditActivity.FollowId, "")
            commentId  = bundle.getString(CommentEditActivity.CommentId, "")
        }

        setContentView(R.layout.activity_comment_edit)
        tv_send.setOnClickListener {
            submitComment()
        }

    }


    /**
     * 提交评论
     */
    private fun submitComment() {
        val content = et_comment_edit.text
        // Only zero-length text is rejected; whitespace-only input passes and is sent as is.
        if(content.length == 0) {
            showToast("请输入评论内容!")
            return
        }
        var parame = hashMapOf<String, Any>()
        parame.put("topicId" ,     topicId)
        parame.put("content" ,     et_comment_edit.text.toString())
        parame.put("followId",     followId)
        parame.put("mCommentId",   commentId)
        // The token is read from DataStoreUtil again on each submit and defaults to an empty
        // string when none is stored.
        Lemon.post()
                .url(ApiConfig.instance.commentAddPath)
                .params(parame)
                .token(DataStoreUtil.getInstance(this)
                        .getString(RYConfig.tokenValueKey, ""))
                .build()
                .execute(object : OnRequestObjectListener<CommentEditInfo> {
                    override fun onSuccess(info: CommentEditInfo) {
                        EventBus.getDefault().post(RefreshComment(true))
                        showToast("评论成功!")
                        finish()
                    }
                    override fun onError(errorCode: Int, message: String) {
                        showToast(message)
                    }
                })
        }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 接收当前用户信息
     */
    @Subscribe
    fun updateInfo(info: MemberInfo) {
        memberInfo = info
    }


}
