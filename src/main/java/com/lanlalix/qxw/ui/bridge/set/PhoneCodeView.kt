/*
 * Screen contract for a verification-code flow: the presenter starts a countdown, then reports
 * submit, registration or member-info success, or one of several message, warning and error kinds.
 */
package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView

/**
 * T is the data type delivered by both registration and member-info loading.
 */
interface PhoneCodeView<T> : MvpView {

    /** 开始倒计时 */
    fun startCountdown()

    /** 绑定手机号或重置密码成功 */
    fun onSubmitSuccess()

    /** 显示验证码错误 */
    fun showCodeError(message: String)

    /** 显示普通消息 */
    fun showMessage(message: String)

    /** 显示异常消息 */
    fun showError(message: String, errorCode: Int)

    /** 显示请求失败 */
    fun showWarning(message: String)

    /** 注册成功 */
    fun onRegisterSuccess(data: T)

    /** 获取用户信息成功 */
    fun onMemberInfoLoaded(data: T)

}
