package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView

interface TabSetView : MvpView {
    fun showLoading()
    fun showMessage(message: String)
    fun showError(message: String)
}
