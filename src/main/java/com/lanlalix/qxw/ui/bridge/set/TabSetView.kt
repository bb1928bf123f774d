/*
 * Settings-tab screen contract: confirms a nickname update, passes an uploaded avatar URL, or
 * shows a message.
 */
package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView

interface TabSetView : MvpView {
    fun onNickNameUpdated()
    fun showMessage(message: String)
    fun onAvatarUploaded(avatarUrl: String)
}
