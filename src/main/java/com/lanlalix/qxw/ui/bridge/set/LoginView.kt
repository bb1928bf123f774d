/*
 * Login screen contract: typed results for login and user-info loading, social-login failure, and
 * plain messages.
 */
package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView

interface LoginView<T> : MvpView {
    fun onSocialLoginFailed()
    fun onLoginSuccess(data: T)
    fun onUserInfoLoaded(data: T)
    fun showMessage(message: String)
}
