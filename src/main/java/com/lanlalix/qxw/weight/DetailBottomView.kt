/*
 * Renders the bottom bar of a detail screen and turns its taps into navigation or listener
 * callbacks. The constructor inflates view_detail_bottom into itself and wires the back,
 * comment-list, write-comment, like and share clicks. setActivity, setTopicAndContent,
 * setStatisticsInfo and setListener then supply the state those handlers read. setActivity must
 * run before any tap, since every navigating handler uses the lateinit activity.
 */
package com.lanlalix.qxw.weight

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.home.StatisticsInfo
import com.lanlalix.qxw.extension.checkLoggedIn
import com.lanlalix.qxw.extension.setInvisible
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.helper.DetailBottomListener
import com.lanlalix.qxw.ui.view.home.comment.CommentEditActivity
import com.lanlalix.qxw.ui.view.home.comment.CommentsActivity
import java.util.HashMap
import yst.vodjk.library.utils.AppManager
import yst.vodjk.library.utils.ToastUtils

/**
 * Description : 详情界面底部自定义控件
 */
class DetailBottomView : LinearLayout {

    /**
     * Root of the inflated layout; with attachToRoot true, inflate returns this view itself, so
     * lookups through it search this bar's children.
     */
    private var rootView: View
    private var viewCache: HashMap<Int, View>? = null
    private var listener: DetailBottomListener? = null
    private var statisticsInfo: StatisticsInfo ?= null
    private var topicID: String = ""
    private var contentID: String = ""
    //点赞状态
    private var liked : Boolean = false
    private lateinit var activity: Activity


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_detail_bottom, this, true)
        // Closing goes through AppManager with the supplied activity, so tapping back before
        // setActivity throws.
        rootView.findViewById<RelativeLayout>(R.id.iv_bottom_back).setOnClickListener {
            AppManager.getInstance().finishActivity(activity)
        }
        // Opens the comment list for topicID, even when it is still the empty default.
        findCachedView(R.id.rela_msg).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(CommentsActivity.CommentKey,topicID)
             val intent = Intent(activity, CommentsActivity::class.java)
                 .apply {
                     putExtras(bundle)
                 }
                 activity.startActivity(intent)
        }

        findCachedView(R.id.rela_pingj).setOnClickListener {
            // Writing a comment needs a known topic and a logged-in user; otherwise the tap does
            // nothing here.
            if (topicID.isNotEmpty() && activity.checkLoggedIn()){
                val bundle = Bundle()
                bundle.putString(CommentEditActivity.TopicId,topicID)
                bundle.putString(CommentEditActivity.FollowId,contentID)
                val intent = Intent(activity, CommentEditActivity::class.java)
                    .apply {
                        putExtras(bundle)
                    }
                activity.startActivity(intent)
            }


        }

        findCachedView(R.id.rela_lover).setOnClickListener {
            if (liked) { //如果已经点赞
                ToastUtils.show(context,"已赞!")
            } else {
                // The count is read back from the TextView: empty text counts as 0, otherwise "12"
                // parses to 12 and 13 is shown at once, before the listener reports the like.
                val likeCount = if (TextUtils.isEmpty(rootView.findViewById<TextView>(R.id.tv_lover_num).text)) {
                    0
                } else {
                    rootView.findViewById<TextView>(R.id.tv_lover_num).text.toString().toInt()
                }
                rootView.findViewById<TextView>(R.id.tv_lover_num).text = (likeCount + 1).toString()
                listener?.onPrimaryAction()
                // Set after the callback, so a second tap only shows the toast and never adds
                // another like; the flag lives only in this view instance.
                liked = true
                (findCachedView(R.id.iv_ic_lover) as ImageView).setImageResource(R.mipmap.ic_lover_press)
            }

        }
        findCachedView(R.id.iv_detail_share).setOnClickListener {
            listener?.onSecondaryAction()
        }


    }
    fun setActivity(activity: Activity): DetailBottomView {
        this.activity = activity
        return this
    }

    /**
     * A comment count of exactly "0" hides the badge instead of showing zero; any other string is
     * shown as is. The !! cannot fail because the field was assigned on the line before.
     */
    fun setStatisticsInfo(statistics: StatisticsInfo){
        this.statisticsInfo = statistics
        if (TextUtils.equals(statisticsInfo!!.comments,"0")){
            rootView.findViewById<TextView>(R.id.tv_lover_msg).setInvisible()
        }else{
            rootView.findViewById<TextView>(R.id.tv_lover_msg).setVisible()
            rootView.findViewById<TextView>(R.id.tv_lover_msg).text = statistics.comments
        }
    }

    fun setTopicAndContent(topicID: String , contentID: String){
        this.topicID = topicID
        this.contentID = contentID
    }

    constructor(context: Context) : this(context, null)

    fun setListener(listener: DetailBottomListener): DetailBottomView {
        this.listener = listener
        return this
    }

    /**
     * The map is created on first use and then serves every later lookup of the same id without
     * searching the view tree again.
     */
    fun findCachedView(viewId: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var target = viewCache!![viewId]
        if (target == null) {
            target = findViewById(viewId)
            viewCache!![viewId] = target
        }
        return target!!
    }

}
