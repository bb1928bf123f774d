/*
 * Contract for the home screen. showHomeData delivers sliders, feed items, a more-pages flag and a
 * flow data object that may be null. showSliders does nothing by default, and showError reports
 * failures.
 */
package com.lanlalix.qxw.ui.bridge.home

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.home.data.SliderItem

interface ResultHomeView : MvpView {
  fun showError(msg: String, state: Int)
  fun showSliders(sliders: List<SliderItem>) {}
  fun showHomeData(sliders: List<SliderItem>, items: ArrayList<NewItemEntity>,
                   more: Boolean, flowData: FlowDataEntity<NewItemEntity>?)
}
