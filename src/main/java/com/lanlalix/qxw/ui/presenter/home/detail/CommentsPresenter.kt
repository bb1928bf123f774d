/*
 * Loads a topic's comments page by page, sending the stored user token, and feeds the items and a
 * more-flag to the comment view. loadComments continues from the current page and refreshComments
 * restarts at 1. The last built request is kept so that cancelRequest can stop it.
 */
package com.lanlalix.qxw.ui.presenter.home.detail

import android.content.Context
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.Request
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.home.CommentsInfo
import com.lanlalix.qxw.ui.bridge.home.CommentView
import yst.vodjk.library.utils.DataStoreUtil

class CommentsPresenter(private val mContext: Context) : MvpBasePresenter<CommentView<in CommentsInfo>>() {

  private var request: Request? = null
  private var page = 1
  /**
   * Twenty comments per page.
   */
  private val pageSize = 20

  fun loadComments(topicId: String) {
    requestComments(topicId)
  }

  fun refreshComments(topicId: String) {
    page = 1
    requestComments(topicId)
  }

  private fun requestComments(topicId: String) {
    val parame = HashMap<String, Any>()
    parame.put("topicId", topicId)
    parame.put("page", page.toString())
    parame.put("pagesize", pageSize.toString())
    Lemon.post().url(ApiConfig.instance.commentListsPath)
        .params(parame)
        .token(DataStoreUtil.getInstance(mContext)
            .getString(RYConfig.instance.tokenValueKey, ""))
        .build().also { request = it }.enqueueFlow(object : OnRequestFlowListener<CommentsInfo> {
          override fun onSuccess(flow: FlowDataEntity<CommentsInfo>?) {
            view?.let { commentView ->
              flow?.let {
                commentView.showComments(it.items,it.isMore)
              }
              // Runs whenever a view is attached, even if flow is null, so page 1 becomes 2 after
              // any such success.
              page++
            }
          }

          override fun onError(errorCode: Int, message: String) {
            view?.let {
              it.showError(message,errorCode)
            }
          }
        })
  }


  fun cancelRequest() {
    request?.let {
      it.cancel()
    }
  }
}
