package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView

interface DetailInfoView<T> : MvpView {
    fun showData(data: T)
    fun showToast(message: String)
    fun showErrorMessage(message: String, errorCode: Int)
}
