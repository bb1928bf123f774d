/*
 * Saves a member's edited profile, first uploading a new avatar when one was picked locally.
 * submitInfo chooses the path: with no local avatar path it saves directly, otherwise it uploads
 * the file and then saves whether or not the upload worked. setAuth must be called before either
 * method, because every request carries the stored auth as userAuth.
 */
package com.lanlalix.qxw.ui.presenter.set

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.ui.bridge.set.DetailInfoView
import java.io.File

class DetailInfoPresenter : MvpBasePresenter<DetailInfoView<in MemberInfo>>() {

    private var auth = ""

    fun setAuth(auth: String) {
        this.auth = auth
    }

    fun submitInfo(info: MemberInfo) {
        if (info.localHeaer.isEmpty()) {
            saveMemberInfo(info)
        } else {
            val parame = hashMapOf("userAuth" to auth)
            Lemon.upload().url(ApiConfig.memberAvatarPath)
                    .params(parame).addFile("avatar", File(info.localHeaer)).build()
                    .execute(object : OnRequestObjectListener<MemberInfo> {
                        override fun onSuccess(objcet: MemberInfo) {
                            // The view receives the server's avatar before the profile save
                            // starts, so it can show the new picture even if the save later fails.
                            view?.onAvatarUploaded(objcet.avatar)
                            saveMemberInfo(info)
                        }

                        override fun onError(errorCode: Int, message: String) {
                            saveMemberInfo(info)
                        }
                    })
        }

    }

    fun saveMemberInfo(info: MemberInfo) {
        val params = HashMap<String, Any>()
        params["userAuth"] = auth
        params["nickName"] = info.nickName
        params["userAddress"] = info.userAddress
        params["position"] = info.position
        params["company"] = info.company
        params["email"] = info.email
        // Only the five text fields are posted here; the avatar travels solely through the upload
        // in submitInfo.
        Lemon.post().url(ApiConfig.memberUpdateDataPath).params(params).build()
                .execute(object : OnRequestObjectListener<MemberInfo> {
                    override fun onSuccess(t: MemberInfo?) {
                        // Copying view into a local lets the compiler smart-cast it after the null
                        // check, since the getter's result cannot be smart-cast across reads.
                        val view = view
                        if (view != null && t != null) {
                            view.showData(t)
                        }
                    }

                    override fun onError(errorCode: Int, message: String) {
                        view?.showErrorMessage(message, errorCode)
                    }
                })
    }
}
