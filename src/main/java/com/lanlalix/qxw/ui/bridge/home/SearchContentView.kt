/*
 * Contract for a search view: pages of feed entities with a more-pages flag, or an error message
 * with a state code.
 */
package com.lanlalix.qxw.ui.bridge.home

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.entity.home.data.NewItemEntity

interface SearchContentView : MvpView {
  fun showError(msg: String, state: Int)
  fun showResults(results: List<NewItemEntity>, more: Boolean)
}
