/*
 * Contract for a view that receives paged lists, either of the generic type T or of feed entities.
 * Each list comes with a more-pages flag, and errors arrive with a message and state code.
 */
package com.lanlalix.qxw.ui.bridge

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.entity.home.data.NewItemEntity

interface ResultFlowsView<T> : MvpView {
  fun showItems(items: List<T>, more: Boolean)
  fun showNewItems(items: List<NewItemEntity>, more: Boolean)
  fun showError(msg: String, state: Int)
}
