/*
 * Contract for a view receiving pages of comments of type T with a more-pages flag, or an error.
 */
package com.lanlalix.qxw.ui.bridge.home

import com.hannesdorfmann.mosby.mvp.MvpView

interface CommentView<T> : MvpView {
  fun showError(msg: String, state: Int)
  fun showComments(comments: List<T>, more: Boolean)
}
