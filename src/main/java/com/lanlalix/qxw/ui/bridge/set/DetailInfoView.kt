/*
 * Generic screen contract that receives loaded data of type T, an uploaded avatar URL, or a
 * message with code.
 */
package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView

interface DetailInfoView<T> : MvpView {
    fun showData(data: T)
    fun onAvatarUploaded(avatarUrl: String)
    fun showErrorMessage(message: String, errorCode: Int)
}
