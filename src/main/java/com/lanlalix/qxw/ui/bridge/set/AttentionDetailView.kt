package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.entity.set.MediaContentInfo

interface AttentionDetailView : MvpView{

    fun showLoading()

    fun hideLoading()

    fun showMediaContent(info: MediaContentInfo)

    fun setFollowState(follow: Boolean)
}
