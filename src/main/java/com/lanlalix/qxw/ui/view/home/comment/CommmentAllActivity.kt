/*
 * Shows one comment, received as a serialized CommentsInfo extra, as a list header with its
 * replies below it in a RecyclerView. The replies are fetched from the server by the comment's id.
 * initView reads commentsInfo to seed the adapter and fill the header, so it relies on initData
 * having run first. EventBus events either reload the replies (RefreshComment) or replace the
 * cached member (MemberInfo). Tapping a reply's message icon or the bottom reply bar opens
 * CommentEditActivity with topic, follow and comment ids.
 */
package com.lanlalix.qxw.ui.view.home.comment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseActivity
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.eb.RefreshComment
import com.lanlalix.qxw.entity.home.CommentItem
import com.lanlalix.qxw.entity.home.CommentsInfo
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.checkLoggedIn
import com.lanlalix.qxw.extension.loadCircleImage
import com.lanlalix.qxw.extension.setInvisible
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.weight.MultiStateView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.ListUtils

/**
 * des ： 全部回复页面
 */
class CommmentAllActivity : BaseActivity() {


    companion object {
        /**
         * Extras key under which callers put the CommentsInfo; the private setter lets other
         * classes read the key but not change it.
         */
        var infoKey: String = "info"
            private set
    }

    /**
     * Assigned only in initView. loadComments calls setNewData on it, so a reload before initView
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var commentsAdapter: BaseQuickAdapter<CommentItem, BaseViewHolder>

    /**
     * Loaded from DataStoreUtil in initData and replaced whenever a MemberInfo event arrives
     * through updateInfo.
     */
    private var memberInfo: MemberInfo? = null

    /**
     * Parent comment. It is null when the extra is absent or not a CommentsInfo; the header then
     * keeps its layout defaults and the request sends an empty id.
     */
    private var commentsInfo: CommentsInfo? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_commment_all
    }


    override fun initData() {
        // Subscribers receive events only from here until the unregister in onDestroy.
        EventBus.getDefault().register(this)

        // The safe cast gives null instead of throwing when the stored object is of another type.
        memberInfo = DataStoreUtil.getInstance(this).loadObject(
            RYConfig.memberInfoKey
        ) as? MemberInfo

        intent.extras?.let {
            commentsInfo = it.getSerializable(infoKey) as? CommentsInfo
        }
    }

    /**
     * 初始化View
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        commentsAdapter = object :
            BaseQuickAdapter<CommentItem, BaseViewHolder>(R.layout.adapter_comment, commentsInfo?.children) {
            override fun convert(helper: BaseViewHolder, item: CommentItem?) {
                item?.let { t ->
                    val iv_comment_userheader = helper.itemView.findViewById<ImageView>(R.id.iv_comment_userheader)

                    val avatar = t.avatar

                    iv_comment_userheader.loadCircleImage(
                        this@CommmentAllActivity,
                        avatar ?: "",
                        R.mipmap.head_other,
                        R.mipmap.head_other
                    )

                    helper.setText(R.id.iv_comment_user_name, t.createdby_username)
                    helper.setText(R.id.iv_comment_time, t.created_format)
                    helper.setText(R.id.iv_comment_des, t.content)

                    // Each reply row hides its own "all replies" entry, since this screen already
                    // lists every reply.
                    helper.setVisible(R.id.iv_comment_all, false)

                    val iv_comment_user_msg = helper.itemView.findViewById<ImageView>(R.id.iv_comment_user_msg)

                    // Replying to a reply passes that reply's commentid as FollowId and the
                    // parent's commentid as CommentId. The bottom bar instead passes the parent's
                    // own followid.
                    iv_comment_user_msg.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString(CommentEditActivity.TopicId, t.topicid)
                        bundle.putString(CommentEditActivity.FollowId, t.commentid)
                        bundle.putString(CommentEditActivity.CommentId, commentsInfo?.commentid)

                        val intent = Intent(this@CommmentAllActivity, CommentEditActivity::class.java)
                        intent.putExtras(bundle)

                        startActivity(intent)
                    }

                    val iv_comment_user_huifu_user = helper.itemView.findViewById<TextView>(R.id.iv_comment_user_huifu_user)

                    //判断是否是别人回复的内容
                    if (!TextUtils.isEmpty(t.reply_username) && t.reply_username != (commentsInfo?.createdby_username ?: "")) {
                        iv_comment_user_huifu_user.setVisible()
                        iv_comment_user_huifu_user.text = "回复 " + t.reply_username
                    } else {
                        iv_comment_user_huifu_user.setInvisible()
                    }
                }
            }
        }.bindToRecyclerView(findViewById(R.id.recycle_refresh))
            .withItemDecoration(1, SpacesItemDecoration(0, 0, 0, 0))

        // The header is inflated without a parent and added once, so it stays above the replies
        // when setNewData replaces the rows.
        val inflate = LayoutInflater.from(this).inflate(R.layout.header_commit_all, null)

        commentsInfo?.let {
            val iv_comment_userheader = inflate.findViewById<ImageView>(R.id.iv_comment_userheader_all)

            val avatar = it.avatar

            iv_comment_userheader.loadCircleImage(this, avatar ?: "", R.mipmap.head_other, R.mipmap.head_other)

            iv_comment_userheader.setOnClickListener {

            }

            inflate.findViewById<TextView>(R.id.iv_comment_user_name_all).setText(it.createdby_username)
            inflate.findViewById<TextView>(R.id.iv_comment_time_all).text = it.created_format

            inflate.findViewById<TextView>(R.id.iv_comment_des_all).text = it.content
        }

        commentsAdapter.addHeaderView(inflate)

        val recycle_refresh = findViewById<RecyclerView>(R.id.recycle_refresh)

        recycle_refresh.setAdapter(commentsAdapter)

        loadComments()

        // Retry puts the view into the loading state and then repeats the same request.
        findViewById<MultiStateView>(R.id.msv_all_comments).setRetryOnClick(object : MultiStateView.OnRetryClick {
            override fun onRetry() {
                findViewById<MultiStateView>(R.id.msv_all_comments).setViewState(MultiStateView.VIEW_STATE_LOADING)
                loadComments()
            }
        })

        findViewById<TextView>(R.id.txt_all_my_comments).setOnClickListener {
            // The editor opens only when checkLoggedIn returns true.
            if (checkLoggedIn()) {
                //判断是否登录
                val bundle = Bundle()
                bundle.putString(CommentEditActivity.TopicId, commentsInfo?.topicid)
                bundle.putString(CommentEditActivity.FollowId, commentsInfo?.followid)
                bundle.putString(CommentEditActivity.CommentId, commentsInfo?.commentid)

                val intent = Intent(this@CommmentAllActivity, CommentEditActivity::class.java)
                intent.putExtras(bundle)

                startActivity(intent)
            }
        }
        findViewById<TextView>(R.id.txt_all_my_comments).setText("回复 " + commentsInfo?.createdby_username + " :")
    }


    /**
     * 获取当前全部评论的数据
     */
    private fun loadComments() {
        // The state view is reset before the request is sent. The parent's id goes in as
        // McommentId, or an empty string when there is no parent.
        findViewById<MultiStateView>(R.id.msv_all_comments).showContent()
        val parame = HashMap<String, Any>()
        parame.put("McommentId", (commentsInfo?.commentid ?: ""))
        Lemon.post().url(ApiConfig.commentMcommentIdPath).params(parame).build().enqueueFlow(object : OnRequestFlowListener<CommentItem>{
            override fun onSuccess(flow: FlowDataEntity<CommentItem>?) {
                // A null flow or an empty items list shows the empty state with a blank message
                // and leaves the adapter's current rows unchanged.
                if (flow != null && ListUtils.isNotEmpty(flow.items)) {
                    findViewById<MultiStateView>(R.id.msv_all_comments)
                        .setViewState(MultiStateView.VIEW_STATE_CONTENT)
                    commentsAdapter.setNewData(flow.items)
                } else {
                    findViewById<MultiStateView>(R.id.msv_all_comments).setErrorState(
                        MultiStateView.VIEW_STATE_EMPTY,
                        ""
                    )
                }
            }

            // The server's message is passed to the error state, which shows the retry handler set
            // up in initView.
            override fun onError(errorCode: Int, message: String) {
                findViewById<MultiStateView>(R.id.msv_all_comments).setErrorState(
                    MultiStateView.VIEW_STATE_ERROR,
                    message
                )
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering after super.onDestroy stops events from reaching this destroyed activity
        // and lets EventBus drop its reference to it.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun updateInfo(info: MemberInfo) {
        memberInfo = info
    }


    /**
     * 刷新评论数据
     */
    @Subscribe
    fun onRefreshComment(info: RefreshComment) {
        // Only events whose isRefresh flag is true trigger a reload of the reply list.
        if (info.isRefresh) {
            loadComments()
        }
    }
}
