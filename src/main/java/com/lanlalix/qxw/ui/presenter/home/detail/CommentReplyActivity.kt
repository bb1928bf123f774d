/*
 * Activity that supplies the comment-reply layout; its view and data setup hooks are empty.
 */
package com.lanlalix.qxw.ui.presenter.home.detail

import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseActivity

class CommentReplyActivity : BaseActivity() {
  override fun getLayoutId(): Int {
    return R.layout.activity_comment_reply
  }

  override fun initView() {

  }

  override fun initData() {
  }
}
