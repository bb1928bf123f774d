/*
 * Signs a member in by username and password or through WeChat or QQ, then fetches the account
 * profile with the returned token. Each entry method posts its credentials, checks the token in
 * the response and hands it to loginWithToken, which attaches the token to an account-info
 * request. Password login stores the token before the profile request, while third-party logins
 * store it only once the profile arrives and also copy it onto the returned member. The
 * isThridLogin flag selects which view callbacks report success and failure.
 */
package com.lanlalix.qxw.ui.presenter.set

import android.content.Context
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.entity.set.TokenInfo
import com.lanlalix.qxw.ui.bridge.set.LoginView
import com.ta.utdid2.android.utils.StringUtils
import yst.vodjk.library.utils.DataStoreUtil

class LoginPresenter(private val context: Context) : MvpBasePresenter<LoginView<in MemberInfo>>() {

    fun login(username: String, password: String) {
        val params = HashMap<String, Any>()
        params["username"] = username
        params["password"] = password
        Lemon.post().url(ApiConfig.getMemberLoginPath()).params(params).build()
                .execute(object : OnRequestObjectListener<TokenInfo> {
                    override fun onSuccess(t: TokenInfo?) {
                        if (view != null && t != null) {
                            // A response that parses but carries an empty token is treated as a
                            // failure and stops the chain.
                            if (StringUtils.isEmpty(t.token)) {
                                view?.showMessage("请求失败!")
                            } else {
                                // The token is persisted under RYConfig.tokenValueKey before the
                                // profile loads, so it stays stored even if that request fails.
                                DataStoreUtil.getInstance(context)
                                        .putString(RYConfig.tokenValueKey, t.token)
                                this@LoginPresenter.loginWithToken(t.token)
                            }
                        }
                    }

                    override fun onError(errorCode: Int, message: String) {
                        view?.showMessage(message)
                    }
                })
    }

    /**
     * Takes an iterator over the third-party profile map; keys not matched below are dropped, and
     * a missing key simply leaves its parameter out.
     */
    fun loginWithWeChat(ite: Iterator<out Map.Entry<String, Any>>, source: String) {
        val params = HashMap<String, Any>()
        params["source"] = source
        while (ite.hasNext()) {
            val entry = ite.next()
            // Each known key is renamed to the server's parameter; for sex, only a value equal to
            // the string "1" becomes the male string and any other value the female one.
            when (entry.key) {
                "openid" -> params["weChatOpenId"] = entry.value
                "unionid" -> params["unionid"] = entry.value
                "sex" -> params["sex"] = if (entry.value == "1") "男" else "女"
                "nickname" -> params["nickname"] = entry.value
                "headimgurl" -> params["avatar"] = entry.value
            }
        }
        Lemon.post().url(ApiConfig.getMemberThirdPartyPath()).params(params).build()
                .execute(object : OnRequestObjectListener<TokenInfo> {
                    override fun onSuccess(objcet: TokenInfo?) {
                        if (view != null && objcet != null) {
                            if (StringUtils.isEmpty(objcet.token)) {
                                view?.showMessage("请求失败!")
                            } else {
                                loginWithToken(objcet.token, true)
                            }
                        }
                    }

                    override fun onError(errorCode: Int, message: String?) {
                        view?.onSocialLoginFailed()
                    }
                })
    }

    /**
     * The same unionid argument fills both qQOpenId and unionid, and a sex of "m" maps to male
     * while any other value maps to female.
     */
    fun loginWithQq(unionid: String, nickname: String, headimgurl: String, sex: String, source: String) {
        val params = HashMap<String, Any>()
        params["qQOpenId"] = unionid
        params["unionid"] = unionid
        params["nickname"] = nickname
        params["avatar"] = headimgurl
        params["sex"] = if (sex == "m") "男" else "女"
        params["source"] = source
        Lemon.post().url(ApiConfig.getMemberThirdPartyPath()).params(params).build()
                .execute(object : OnRequestObjectListener<TokenInfo> {
                    override fun onSuccess(objcet: TokenInfo?) {
                        if (view != null && objcet != null) {
                            if (StringUtils.isEmpty(objcet.token)) {
                                view?.showMessage("请求失败!")
                            } else {
                                loginWithToken(objcet.token, true)
                            }
                        }
                    }

                    override fun onError(errorCode: Int, message: String?) {
                        view?.onSocialLoginFailed()
                    }
                })
    }

    /**
     * Posts an empty parameter map with the token attached through the builder's token call; the
     * default false keeps password login on its own callbacks.
     */
    fun loginWithToken(token: String, isThridLogin: Boolean = false) {
        val params = HashMap<String, Any>()
        Lemon.post().url(ApiConfig.memberAccountInfoPath).params(params)
                .token(token).build()
                .execute(object : OnRequestObjectListener<MemberInfo> {
                    override fun onSuccess(t: MemberInfo?) {
                        val view = view
                        if (view != null && t != null) {
                            if (isThridLogin) {
                                // Third-party logins copy the token onto the member and persist it
                                // only here, after the profile succeeds, before handing it to
                                // onUserInfoLoaded.
                                t.token = token
                                DataStoreUtil.getInstance(context).putString(RYConfig.tokenValueKey, token)
                                view.onUserInfoLoaded(t)
                            } else {
                                view.onLoginSuccess(t)
                            }
                        }
                    }

                    override fun onError(errorCode: Int, message: String) {
                        val view = view
                        if (view != null) {
                            // Third-party failures use onSocialLoginFailed, matching the entry
                            // methods' error path, while password login shows the server message.
                            if (isThridLogin) {
                                view.onSocialLoginFailed()
                            } else {
                                view.showMessage(message)
                            }
                        }
                    }
                })
    }
}
