/*
 * Contract for a detail screen. Implementers must supply showData, showError and showMessage.
 * Statistics, state, comment pages and hideLoading have empty default bodies, so an implementer
 * overrides only the ones it uses.
 */
package com.lanlalix.qxw.ui.bridge.home

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.entity.home.CommentsInfo
import com.lanlalix.qxw.entity.home.StatisticsInfo

interface DetailNewInfoView<T> : MvpView {
  fun showData(data: T)
  fun showError(msg: String, state: Int)
  fun showMessage(msg: String)
  fun showStatistics(info: StatisticsInfo){}
  fun showState(msg: String, state: Int){}
  fun showComments(comments: List<CommentsInfo>, more: Boolean){}
  fun hideLoading(){}
}
