/*
 * Declares the screen callbacks for one followed media account: its content, its follow state, and
 * follow or detail failures.
 */
package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.entity.set.MediaContentInfo

interface AttentionDetailView : MvpView{

    fun showDetailError()

    fun onFollowFailed()

    fun showMediaContent(info: MediaContentInfo)

    fun setFollowState(follow: Boolean)
}
