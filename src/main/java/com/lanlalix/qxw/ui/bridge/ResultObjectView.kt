/*
 * Contract for a view showing one loaded object of type T, separate statistics, and errors with a
 * state code.
 */
package com.lanlalix.qxw.ui.bridge

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.entity.home.StatisticsInfo

interface ResultObjectView<T> : MvpView {
  fun showData(data: T)
  fun showStatistics(info: StatisticsInfo)
  fun showError(msg: String, state: Int)
}
