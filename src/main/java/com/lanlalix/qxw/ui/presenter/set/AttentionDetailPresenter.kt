/*
 * Loads a media account's detail and toggles whether the user follows it, posting each request
 * through the Lemon builder and forwarding results to the attached view. The two methods are
 * independent, and each callback reaches the view through a safe call, so a response arriving
 * after the view detaches is dropped. The presenter keeps no follow state of its own and only
 * reports the flipped state back.
 */
package com.lanlalix.qxw.ui.presenter.set

import android.content.Context
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.CommentEditInfo
import com.lanlalix.qxw.entity.set.MediaContentInfo
import com.lanlalix.qxw.ui.bridge.set.AttentionDetailView

class AttentionDetailPresenter(private val context: Context) : MvpBasePresenter<AttentionDetailView>() {

    private var page = 1

    private val pageSize = 10


    fun loadDetail(userAuth: String, userId: String) {
        val params = HashMap<String, Any>()
        params["userAuth"] = userAuth
        // The caller's userId is sent under the weMediaId key, naming the account whose detail is
        // loaded.
        params["weMediaId"] = userId
        Lemon.post().url(ApiConfig.getWeMediaDetailPath()).params(params).build()
                .execute(object : OnRequestObjectListener<MediaContentInfo> {
                    override fun onSuccess(objcet: MediaContentInfo) {
                        view?.showMediaContent(objcet)
                    }

                    override fun onError(errorCode: Int, message: String) {
                        view?.showDetailError()
                    }
                })
    }

    /**
     * 关注公众号
     */
    fun changeFollow(userAuth: String, userId: String, isFollow: Boolean) {
        val params = HashMap<String, Any>()
        params["userAuth"] = userAuth
        params["userId"] = userId
        // isFollow is the current state: true sends cancel and a success reports false, while
        // false sends create and a success reports true.
        params["exec"] = if (isFollow) "cancel" else "create"
        params["type"] = "weMedia"
        Lemon.post().url(ApiConfig.getMemberFollowPath()).params(params).build()
                .execute(object : OnRequestObjectListener<CommentEditInfo> {
                    override fun onSuccess(objcet: CommentEditInfo) {
                        view?.setFollowState(!isFollow)
                    }

                    override fun onError(errorCode: Int, message: String?) {
                        view?.onFollowFailed()
                    }
                })
    }
}
