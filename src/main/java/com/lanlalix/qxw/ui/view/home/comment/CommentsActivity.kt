/*
 * Lists the comments of one topic in a pull-to-refresh list, loading them through
 * CommentsPresenter and rendering what comes back through showComments or showError. The
 * replaceData flag is set before each request and decides whether the next result replaces the
 * list or is appended to it, while hasMore from the previous result gates load-more. Rows open
 * either the full reply list or CommentEditActivity for a reply, and txt_my_comments opens the
 * editor for a new comment on the topic. A RefreshComment event, which CommentEditActivity posts
 * after a successful send, triggers a full reload while this activity is registered on EventBus.
 */
package com.lanlalix.qxw.ui.view.home.comment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.eb.RefreshComment
import com.lanlalix.qxw.entity.home.CommentsInfo
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.checkLoggedIn
import com.lanlalix.qxw.extension.loadCircleImage
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showError
import com.lanlalix.qxw.ui.bridge.home.CommentView
import com.lanlalix.qxw.ui.presenter.home.detail.CommentsPresenter
import com.lanlalix.qxw.weight.MultiStateView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_comments.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.ListUtils
import yst.vodjk.library.weight.refresh.MaterialRefreshLayout
import yst.vodjk.library.weight.refresh.MaterialRefreshListener

@Suppress("UNCHECKED_CAST")
/**
 * 评论列表页
 */
class CommentsActivity : BaseViewStateActivity(), CommentView<CommentsInfo>, MultiStateView.OnRetryClick {


    companion object {
        val CommentKey = "key"
    }
    private var memberInfo: MemberInfo? = null
    private var hasMore = false
    private lateinit var commentsAdapter: BaseQuickAdapter<CommentsInfo, BaseViewHolder>
    /**
     * The topic key is read from the intent extras and passed on every presenter call, so initData
     * must run before initView or the first request goes out with an empty key.
     */
    private var commentKeyArg = ""
    /**
     * True for a pull refresh or an event-driven reload and false for load-more; showComments
     * reads it to choose between setNewData and addData.
     */
    private var replaceData = true
    private var comments:  List<CommentsInfo> = arrayListOf()

    override fun getLayoutId(): Int =    R.layout.activity_comments
    override fun initData(){
        val bundle = this@CommentsActivity.intent.extras
        bundle?.let {
            commentKeyArg = bundle.getString(CommentKey, "")
        }
        EventBus.getDefault().register(this)
        memberInfo = DataStoreUtil.getInstance(this).loadObject(RYConfig.memberInfoKey) as?MemberInfo
    }

    override fun initView(){
        commentsAdapter = object : BaseQuickAdapter<CommentsInfo, BaseViewHolder>(R.layout.adapter_comment, arrayListOf()) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder,   item: CommentsInfo?) {
                item?.let {
                    (helper.getView<ImageView>(R.id.iv_comment_userheader)).loadCircleImage(this@CommentsActivity, it.avatar, R.mipmap.head_other, R.mipmap.head_other)
                    helper.setText(R.id.iv_comment_user_name, it.createdby_username)
                    helper.setText(R.id.iv_comment_time, it.created_format)
                    helper.setText(R.id.iv_comment_des, it.content)
                    // With no children the reply link is hidden; otherwise it shows the count, so
                    // three children give "全部3条回复 >", and tapping it opens CommmentAllActivity
                    // with the whole item.
                    if (it.children.size == 0) {     // 全部评论
                        helper.setVisible(R.id.iv_comment_all, false)
                    } else {
                        val commentAll = (helper.getView<TextView>(R.id.iv_comment_all))
                        commentAll.visibility = View.VISIBLE
                        commentAll.text = "全部" + it.children.size + "条回复 >"
                        commentAll.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putSerializable(CommmentAllActivity.infoKey,    item as Serializable)
                            val intent = Intent(this@CommentsActivity, CommmentAllActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }

                    (helper.getView<ImageView>(R.id.iv_comment_user_msg)).setOnClickListener {       // 添加回复
                        val bundle = Bundle()
                        bundle.putString(CommentEditActivity.TopicId,    item.topicid)
                        bundle.putString(CommentEditActivity.FollowId,   item.commentid)
                        bundle.putString(CommentEditActivity.CommentId,  item.commentid)
                        val intent = Intent(this@CommentsActivity, CommentEditActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
        }.bindToRecyclerView(recycle_refresh).withItemDecoration(1,    SpacesItemDecoration(0, 0, 0, 0))
        recycle_refresh.adapter = commentsAdapter
        mrl_refresh.setMaterialRefreshListener(refreshListener)
        mrl_refresh.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        txt_my_comments.setOnClickListener {
            // Only a logged-in user gets the editor, and it is launched with just TopicId, so
            // CommentEditActivity reads the follow and comment ids as empty strings.
            if(checkLoggedIn()) {
                val bundle = Bundle()
                bundle.putString(CommentEditActivity.TopicId,    commentKeyArg)
                val intent = Intent(this@CommentsActivity, CommentEditActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        msv_comments.setRetryOnClick(this)
        (presenter as CommentsPresenter).refreshComments(commentKeyArg)
    }

    override fun showComments( t: List<CommentsInfo>, more: Boolean) {
        msv_comments.showContent()
        mrl_refresh.finishRefresh()
        // An empty result shows the empty state without touching the adapter, for a refresh and
        // for a load-more alike; hasMore is still updated below.
        if (ListUtils.isEmpty(t)) {
            showError("暂无评论", MultiStateView.VIEW_STATE_EMPTY)
        } else {
            if(replaceData) {
                commentsAdapter.setNewData(t)
            }
            else {
                commentsAdapter.addData(t)
            }
        }
          hasMore = more
    }

    override fun showError(msg: String, state: Int) {
        mrl_refresh.finishRefresh()
        msv_comments.setErrorState(state, msg)

    }

    /**
     * Retry reuses the pull-refresh path, so it resets replaceData and re-enables load-more before
     * calling refreshComments.
     */
    override fun onRetry() {
          msv_comments.showError()
          refreshListener.onRefresh(mrl_refresh)
    }

    override fun createPresenter(): CommentsPresenter = CommentsPresenter(this)

    private val refreshListener: MaterialRefreshListener = object : MaterialRefreshListener() {
        override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
            // Load-more may have been switched off when the end of the list was reached, so a
            // refresh turns it back on.
            mrl_refresh.setLoadMore(true)
            replaceData = true
            (presenter as CommentsPresenter).refreshComments(commentKeyArg)
        }
        override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout)
            replaceData = false
            // hasMore comes from the last showComments call; when it is false no request is made,
            // the indicator is stopped and load-more stays disabled until the next refresh.
            if (hasMore) {
                (presenter as CommentsPresenter).loadComments(commentKeyArg)
            } else {
                mrl_refresh.finishRefresh()
                mrl_refresh.setLoadMore(false)
                showMessage(getString(R.string.no_more))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (presenter as CommentsPresenter).cancelRequest()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 接收当前用户信息
     */
    @Subscribe
    fun updateInfo(info: MemberInfo) {
        memberInfo = info
    }

    /**
     * 刷新评论数据
     */
    @Subscribe
    fun onRefreshComment(info: RefreshComment) {
        // Only a true flag reloads, and the reload replaces the list through the same path as a
        // pull refresh.
        if (info.isRefresh) {
            replaceData = true
            refreshListener.onRefresh(mrl_refresh)
        }
    }

}
