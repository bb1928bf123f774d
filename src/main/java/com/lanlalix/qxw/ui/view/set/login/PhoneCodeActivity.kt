/*
 * Drives one screen for three phone-verified flows (forgot password, bind phone, register), chosen
 * by an int read from the launch extras. The type decides which fields are shown, which
 * code-request variant is sent, and how submit validates input before calling PhoneCodePresenter.
 * The presenter reports back through the PhoneCodeView callbacks, and each callback hides the
 * progress bar. The progress bar doubles as a busy flag that blocks repeated submits. The activity
 * is registered on the default EventBus between initData and onDestroy, both to post and to
 * receive EBFinishPreActivity.
 */
package com.lanlalix.qxw.ui.view.set.login

import android.content.Intent
import android.os.Bundle

import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.eb.EBFinishPreActivity
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.entity.set.RegisterSuccess
import com.lanlalix.qxw.extension.getTrimmedText
import com.lanlalix.qxw.extension.isPhoneNumber
import com.lanlalix.qxw.extension.isVisible
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.ui.bridge.set.PhoneCodeView
import com.lanlalix.qxw.ui.presenter.set.PhoneCodePresenter
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity
import com.lanlalix.qxw.ui.view.set.meber.DetailInfoActivity

import kotlinx.android.synthetic.main.activity_phone_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import yst.vodjk.library.utils.AppUtil
import yst.vodjk.library.utils.DataStoreUtil

/**
 * 忘记密码 ,绑定手机号 ,注册
 */
class PhoneCodeActivity : BaseViewStateActivity(), PhoneCodeView<MemberInfo> {

    /**
     * Stays 0 (forgot password) when the extras are absent or lack the type key, because getInt
     * falls back to 0.
     */
    var type: Int = 0
    /**
     * Left null when the extra is missing or is not a MemberInfo, since the safe cast yields null.
     */
    private var memberInfo: MemberInfo? = null

    /**
     * typeKey and memberInfoKey are the extras names callers use to choose the flow and pass a
     * member. Each flow constant must stay distinct so the when branches stay unambiguous.
     */
    companion object {
        var typeKey: String = "type"
        val TYPE_FORGET_PASSWORD = 0//忘记密码
        var TYPE_BIND_PHONE = 1 // 绑定手机号
        var TYPE_REGISTER = 2 //注册
        var memberInfoKey = "memberInfo"
    }

    override fun createPresenter(): PhoneCodePresenter {
        return PhoneCodePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_code
    }

    override fun initData() {
        // Must run before any post of EBFinishPreActivity can arrive. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        intent.extras?.let {
            type = it.getInt(typeKey)
            memberInfo = it.getSerializable(memberInfoKey) as? MemberInfo
        }
    }

    override fun initView() {
        updateTitleByType(type)
        bindClickListeners()
    }


    private fun bindClickListeners() {
        // Sends a code only for a valid phone. The second argument passed to sendMobileCode
        // depends on type: 1 for forgot password, 3 for bind phone, 2 for register. The progress
        // bar shown here is hidden again by startCountdown or by an error callback.
        tv_get_code.setOnClickListener {
            if (et_user_phone.getTrimmedText().isPhoneNumber()) {
                pgbar_login_pro.setVisible()
                when (type) {
                    TYPE_FORGET_PASSWORD -> {
                        (presenter as PhoneCodePresenter).sendMobileCode(et_user_phone.getTrimmedText(), 1)

                    }//修改密码 验证手机
                    TYPE_BIND_PHONE -> {
                        (presenter as PhoneCodePresenter).sendMobileCode(et_user_phone.getTrimmedText(), 3)
                    } //绑定手机 验证手机
                    TYPE_REGISTER -> {
                        (presenter as PhoneCodePresenter).sendMobileCode(et_user_phone.getTrimmedText(), 2)
                    }//注册 验证手机
                    else -> {
                    }
                }

            } else {
                showToast("输入手机格式有误!")
            }
        }

        btn_commit.setOnClickListener {
            submit()
        }

        // Acts only in the bind-phone flow. With isJump set it opens DetailInfoActivity without
        // extras; otherwise it forwards memberInfo under DetailInfoActivity.bundleKey. With no
        // member it posts a finish event and closes.
        tv_vtb_textbtn.setOnClickListener {
            if (type == TYPE_BIND_PHONE) {
                if (memberInfo != null) {
                    if (memberInfo!!.isJump) {
                        startActivity(Intent(this@PhoneCodeActivity, DetailInfoActivity::class.java))
                    } else {
                        val bundle = Bundle()
                        bundle.putSerializable(DetailInfoActivity.bundleKey, memberInfo)
                        val intent = Intent(this@PhoneCodeActivity, DetailInfoActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }  else {
                    // This activity is itself subscribed, so the post also reaches
                    // onEBFinishPreActivity here.
                    EventBus.getDefault().post(EBFinishPreActivity(true))
                    closeActivity(this@PhoneCodeActivity)
                }
            }
        }

        tv_login.setOnClickListener { closeActivity(this@PhoneCodeActivity) }

        tv_user_xieyi.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(DetailLinkActivity.urlKey, "http://upload.example/app/Protocol.html")
            bundle.putString(DetailLinkActivity.titleKey, "用户协议")
            val intent = Intent(this@PhoneCodeActivity, DetailLinkActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

    }


    /**
     * Bind phone hides both password rows and the login link but keeps the agreement row, because
     * submit checks the checkbox. Forgot password hides the agreement row and shows the repeat
     * field it compares against. Register only hides the repeat field.
     */
    private
    /** 通过type 修改标题和按钮显示状态  */
    fun updateTitleByType(type: Int) {
        when (type) {
            TYPE_FORGET_PASSWORD -> { //修改密码
                tv_login.setGone()
                linear_agree.setGone()
                et_set_repeat.setVisible()
                view_et_set_repeat.setVisible()
                toolbar.setTitleText("忘记密码", true)
            }
            TYPE_BIND_PHONE -> { //绑定手机号
                et_set_repeat.setGone()
                view_et_set_repeat.setGone()
                view_et_set_pw.setGone()
                et_set_pw.setGone()
                tv_login.setGone()
                et_set_pw.hint = "设置密码(数字和字母不少于6位)"
                toolbar.setTitleText("绑定手机号", true)
            }
            TYPE_REGISTER -> { //注册
                et_set_repeat.setGone()
                view_et_set_repeat.setGone()
                toolbar.setTitleText("注册", true)
            }
            else -> {
            }
        }
    }


    /**
     * 校验输入并提交
     */
    private fun submit() {
        // A visible progress bar means a request is pending, so taps are ignored until a callback
        // hides it.
        if (!pgbar_login_pro.isVisible()) {
            // Checks run in order: phone format, then a non-empty code, then the per-type rules.
            // The first failure shows its toast and sends nothing.
            if (et_user_phone.getTrimmedText().isPhoneNumber()) {
                if (ed_phone_code.getTrimmedText().isNotEmpty()) {
                    when (type) {
                        TYPE_FORGET_PASSWORD -> {//修改密码
                            // The new password must be non-empty and equal the trimmed repeat
                            // field, for example "abc123" against "abc123".
                            if (et_set_pw.getTrimmedText().isNotEmpty()) {
                                if (et_set_pw.getTrimmedText() == et_set_repeat.getTrimmedText()) {
                                    pgbar_login_pro.setVisible()
                                    (presenter as PhoneCodePresenter).resetPassword(
                                            et_user_phone.getTrimmedText(),
                                            ed_phone_code.getTrimmedText(),
                                            et_set_pw.getTrimmedText())
                                } else {
                                    showToast("两次输入密码不一致!")
                                }
                            } else {
                                showToast("密码不能为空")
                            }
                        }

                        TYPE_BIND_PHONE -> {//绑定手机
                            // Binding sends no password and needs only the agreement checkbox.
                            if (checkbox.isChecked) {
                                pgbar_login_pro.setVisible()
                                (presenter as PhoneCodePresenter).bindMobile(
                                        et_user_phone.getTrimmedText(),
                                        ed_phone_code.getTrimmedText())
                            } else {
                                showToast("同意用户协议！")
                            }
                        }

                        TYPE_REGISTER -> {//注册
                            if (et_set_pw.getTrimmedText().isNotEmpty()) {
                                // Register also requires AppUtil.isPasswordValid and the agreement
                                // checkbox before calling the presenter.
                                if (AppUtil.isPasswordValid(et_set_pw.getTrimmedText())) {
                                    if (checkbox.isChecked) {
                                        pgbar_login_pro.setVisible()
                                        (presenter as PhoneCodePresenter).registerWithMobileCode(
                                                et_user_phone.getTrimmedText(),
                                                ed_phone_code.getTrimmedText(),
                                                et_set_pw.getTrimmedText())
                                    } else {
                                        showToast("同意用户协议！")
                                    }
                                } else {
                                    showToast("密码格式要为6-24位字母字母组合!")
                                }
                            } else {
                                showToast("请输入密码!")
                            }
                        }
                        else -> {
                        }
                    }
                } else {
                    showToast("验证码不能为空!")
                }
            } else {
                showToast("输入手机格式有误!")
            }
        }
    }



    /**
     * Hiding the bar here re-enables submit and lets the user try again.
     */
    override fun showCodeError(msg: String) {
        pgbar_login_pro.setGone()
        showToast(msg)
    }

    /**
     * Saves the member under RYConfig's memberInfoKey, then broadcasts RegisterSuccess and a
     * finish event before closing.
     */
    override fun onMemberInfoLoaded(t: MemberInfo) {
        pgbar_login_pro.setGone()
        DataStoreUtil.getInstance(this).saveObject(RYConfig.instance.memberInfoKey, t)
        EventBus.getDefault().post(RegisterSuccess(true, t))
        EventBus.getDefault().post(EBFinishPreActivity(true))
        closeActivity(this)
    }


    /**
     * Unlike onMemberInfoLoaded, this only broadcasts RegisterSuccess and closes, without saving
     * the member or posting a finish event.
     */
    override fun onRegisterSuccess(t: MemberInfo) {
            EventBus.getDefault().post(RegisterSuccess(true, t))
        closeActivity(this)
        pgbar_login_pro.setGone()
    }


    /**
     * Called when the code was sent; it starts the countdown on the get-code view.
     */
    override fun startCountdown() {
        pgbar_login_pro.setGone()
        tv_get_code.startCountdown()
        showToast("验证码已发送")
    }

    override fun showError(msg: String, state: Int) {
        pgbar_login_pro.setGone()
        showToast(msg)
    }

    override fun showMessage(msg: String) {
        pgbar_login_pro.setGone()
        showToast(msg)
    }

    override fun showWarning(msg: String) {
        pgbar_login_pro.setGone()
        showToast(msg)
    }


    /**
     * Shared by the bind-phone and reset-password results. Only binding posts the finish event.
     */
    override fun onSubmitSuccess() {
        if (type == TYPE_BIND_PHONE) {
            showToast("绑定手机号成功!")
            EventBus.getDefault().post(EBFinishPreActivity(true))
            closeActivity(this)
        } else {
            showToast("重置密码成功,请重新登录!")
        }
        pgbar_login_pro.setGone()
        closeActivity(this)
    }


    /**
     * Closes on any finish event with isFinish true, including the events this activity posts
     * itself.
     */
    @Subscribe
    fun onEBFinishPreActivity(finish: EBFinishPreActivity) {
        if (finish.isFinish) {
            closeActivity(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
