/*
 * Contract for a screen showing followable media accounts split into hot and recommended lists,
 * plus coded errors.
 */
package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView
import com.lanlalix.qxw.entity.set.WeMediaFollowItem

interface AttentionView : MvpView{

    /**
     * Has an empty default body; TabLessonPresenter calls it with the response's isNextPage flag
     * as more.
     */
    fun showContent(hot:List<WeMediaFollowItem>, commend: List<WeMediaFollowItem>, more: Boolean) {

    }

    fun showError(errorCode: Int, message: String)
}
