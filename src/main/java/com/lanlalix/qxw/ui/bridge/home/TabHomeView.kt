/*
 * Contract for a home tab receiving navigation entries, plain messages, or errors with a state
 * code.
 */
package com.lanlalix.qxw.ui.bridge.home

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.entity.NavData

interface TabHomeView : MvpView {
  fun showMessage(msg: String)
  fun showError(msg: String, state: Int)
  fun showNavs(navs: List<NavData>)
}
