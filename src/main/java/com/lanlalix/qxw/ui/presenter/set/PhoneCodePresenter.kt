/*
 * Handles the phone-number account flows: registering with an SMS code, requesting that code,
 * binding a number, resetting a password and fetching the account profile. Each call builds a form
 * map, posts it through Lemon, and passes the result to the attached view. Every request except
 * the profile fetch adds a device id under "uuid". Registration leads into loadMemberInfo with the
 * returned token. Only a successful profile load writes that token under RYConfig.tokenValueKey,
 * and bindMobile reads the token back from there. Callbacks go through the nullable view, so a
 * response that arrives after the view detaches is dropped.
 */
package com.lanlalix.qxw.ui.presenter.set

import android.content.Context
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.base.QXWApplication
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.ui.bridge.set.PhoneCodeView
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.UniqueIdUtil

class PhoneCodePresenter(private val mContext: Context) : MvpBasePresenter<PhoneCodeView<in MemberInfo>>() {
    /**
     * The token in the registration result drives the follow-up profile fetch, which persists the
     * login only when it succeeds.
     */
    fun registerWithMobileCode(mobile: String, mobileCode: String, password: String) {
        val parame = HashMap<String, Any>()
        parame["mobile"] = mobile
        parame["password"] = password
        parame["mobileCode"] = mobileCode
        parame["uuid"] = UniqueIdUtil.getInstance().getUniqueId(QXWApplication.getAppContext())
        Lemon.post().url(ApiConfig.memberRegisterPath).params(parame).build().execute(object : OnRequestObjectListener<MemberInfo> {
            override fun onSuccess(objcet: MemberInfo?) {
                // If the view has detached or the result is null, neither onRegisterSuccess nor
                // loadMemberInfo runs, so the token is never stored.
                view?.also { view ->
                    objcet?.also {
                        view.onRegisterSuccess(it)
                        // The view hears of registration before the profile arrives, so it may get
                        // onRegisterSuccess and later showCodeError from the follow-up request.
                        loadMemberInfo(it.token)
                    }
                }
            }

            override fun onError(errorCode: Int, message: String) {
                view?.showError(message, errorCode)
            }
        })
    }

    fun sendMobileCode(mobile: String, checkMobile: Int) {
        val parame = HashMap<String, Any>()
        parame["mobile"] = mobile
        parame["uuid"] = UniqueIdUtil.getInstance().getUniqueId(QXWApplication.getAppContext())
        // Maps the caller's code to the server's mode: 1 gives "notExists", 2 gives "exists", and
        // any other value, such as 0 or 3, gives "bind".
        parame["checkMobile"] = if (checkMobile == 1) "notExists" else if (checkMobile == 2) "exists" else "bind"
        Lemon.post().url(ApiConfig.memberSendMobileMessagePath).params(parame).build().execute(object : OnRequestObjectListener<MemberInfo> {
            override fun onSuccess(objcet: MemberInfo?) {
                view?.also {
                    // Only a successful send starts the countdown, so a failed request leaves the
                    // user free to retry at once.
                    it.startCountdown()
                }
            }

            // Unlike the other handlers here, message is nullable, so a missing server text falls
            // back to a fixed prompt.
            override fun onError(errorCode: Int, message: String?) {
                view?.also {
                    it.showMessage(message ?: "验证码获取失败,请重试")
                }
            }
        })

    }


    fun bindMobile(mobile: String, mobileCode: String) {
        val parame = HashMap<String, Any>()
        parame["mobile"] = mobile
        parame["mobileCode"] = mobileCode
        parame.put("uuid", UniqueIdUtil.getInstance().getUniqueId(QXWApplication.getAppContext()))
        // Binding is authorised with the token that loadMemberInfo stored, so it depends on an
        // earlier successful login or registration.
        Lemon.post().url(ApiConfig.memberBindMobilePath).params(parame).token(DataStoreUtil.getInstance(mContext).getString(RYConfig.tokenValueKey, "")).build().execute(object : OnRequestObjectListener<MemberInfo> {
            override fun onSuccess(objcet: MemberInfo?) {
                view?.also {
                    it.onSubmitSuccess()
                }

            }

            override fun onError(errorCode: Int, message: String) {
                view?.also {
                    it.showWarning(message)
                }
            }
        })
    }

    fun resetPassword(mobile: String, mobileCode: String, password: String) {
        val parame = HashMap<String, Any>()
        parame["mobile"] = mobile
        parame["password"] = password
        parame["mobileCode"] = mobileCode
        parame.put("uuid", UniqueIdUtil.getInstance().getUniqueId(QXWApplication.getAppContext()))
        Lemon.post().url(ApiConfig.memberResetPasswordPath).params(parame).build().execute(object : OnRequestObjectListener<MemberInfo> {
            override fun onSuccess(objcet: MemberInfo?) {
                view?.also {
                    it.onSubmitSuccess()
                }
            }

            override fun onError(errorCode: Int, message: String) {
                view?.also {
                    it.showWarning(message)
                }
            }
        })
    }

    /**
     * The caller supplies the token directly, because at this point it may not be stored yet.
     */
    fun loadMemberInfo(token: String) {
        val parame = HashMap<String, Any>()
        Lemon.post().url(ApiConfig.memberAccountInfoPath).params(parame).token(token).build().execute(object : OnRequestObjectListener<MemberInfo> {
            override fun onSuccess(objcet: MemberInfo?) {
                // The token is saved before the view and null checks, so it persists even when the
                // view is gone or the body is null.
                DataStoreUtil.getInstance(mContext).putString(RYConfig.tokenValueKey, token)
                view?.also { view ->
                    objcet?.also {
                        // The token is copied onto the returned profile, so the view receives a
                        // MemberInfo that carries the session token.
                        it.token = token
                        view.onMemberInfoLoaded(it)
                    }
                }
            }

            override fun onError(errorCode: Int, message: String) {
                view?.also {
                    it.showCodeError(message)
                }
            }
        })
    }
}
