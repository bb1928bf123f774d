/*
 * Runs the login screen: phone and password login, plus social login through ShareSDK for Sina
 * Weibo, QQ and WeChat. Taps either open PhoneCodeActivity, start a platform authorization, or
 * hand the credentials to LoginPresenter. ShareSDK results are packed into Messages and posted to
 * a Handler, so the presenter calls run on the thread that built the Handler in initData. The
 * presenter answers through the LoginView methods, which store the MemberInfo and then route to
 * profile completion, phone binding or the main screen. The visible progress bar marks a request
 * in flight, and EventBus is registered in initData and unregistered in onDestroy.
 */
package com.lanlalix.qxw.ui.view.set.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.mob.MobSDK
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseDataBindingActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.databinding.LoginData
import com.lanlalix.qxw.entity.eb.EBFinishPreActivity
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.entity.set.RegisterSuccess
import com.lanlalix.qxw.extension.getTrimmedText
import com.lanlalix.qxw.extension.isVisible
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.helper.Clicker
import com.lanlalix.qxw.ui.bridge.set.LoginView
import com.lanlalix.qxw.ui.presenter.set.LoginPresenter
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.ui.view.set.meber.DetailInfoEditActivity

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import yst.vodjk.library.utils.DataStoreUtil

/**
 * Covers the casts of msg.obj contents to HashMap<String, Any> in handleMessage.
 */
@Suppress("UNCHECKED_CAST")
class LoginActivity : BaseDataBindingActivity(), Handler.Callback
    , PlatformActionListener, Clicker,LoginView<MemberInfo> {
    // Holds the key of an optional boolean extra. When the extra is true, a completed password
    // login opens MainActivity instead of posting the member over EventBus.
    companion object {
        private var exitAppKey:String = "exitApp"
        fun getExitAppKey() = exitAppKey
    }
    // Stays false when the intent has no extras or the key is absent.
    private var launchedFromOutside:Boolean = false
    override fun createPresenter(): LoginPresenter = LoginPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_login


    // MobSDK is initialised here, before any ShareSDK platform can be fetched in onClick. The
    // handler is created last. Callbacks use handler?. and would drop their message silently if it
    // were still null.
    override fun initData() {
        intent.extras?.also {
            launchedFromOutside = it.getBoolean(getExitAppKey(),false)
        }
        EventBus.getDefault().register(this)
        MobSDK.init(this, RYConfig.instance.getAppIdentifier(), RYConfig.instance.getAppSecret())
        handler = Handler(this)
    }

    override fun initView() {
        (binding as LoginData).setClicker(this)
    }

    override fun onClick(v: View?) {
        // Every tap is ignored while the progress bar is visible, so a second login cannot start
        // while one is pending.
        if (!pgbar_login_pro.isVisible() && v != null) {
            when (v) {
                // This branch and the next open the same screen and differ only in the type extra.
                tv_register -> {
                    val bundle = Bundle()
                    bundle.putInt(PhoneCodeActivity.typeKey, PhoneCodeActivity.TYPE_REGISTER)
                    val intent = Intent(this, PhoneCodeActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
               tv_forget_pw -> {
                    val bundle = Bundle()
                    bundle.putInt(PhoneCodeActivity.typeKey, PhoneCodeActivity.TYPE_FORGET_PASSWORD)
                    val intent = Intent(this, PhoneCodeActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
               login_sina -> {
                    val sina = ShareSDK.getPlatform(SinaWeibo.NAME)
                    authorize(sina)
                }
               login_qq -> {
                    val qq = ShareSDK.getPlatform(QQ.NAME)
                    authorize(qq)
                }
               login_weix -> {
                    val wechat = ShareSDK.getPlatform(Wechat.NAME)
                    authorize(wechat)
                }
                btn_login -> {
                   // The phone field is checked before the password. When both are empty, only the
                   // missing-username toast appears.
                   if (et_user_phone.getTrimmedText().isNotEmpty()) {
                        if (ed_userpw.getTrimmedText().isNotEmpty()){
                            pgbar_login_pro.setVisible()
                            (presenter as LoginPresenter).login(et_user_phone.getTrimmedText(), ed_userpw.getTrimmedText())
                        }else{
                            showToast("密码不能为空!")
                        }
                    } else {
                        showToast("用户名不能为空!")
                    }
                }
            }
        }
    }

    /** 授权 */
    private fun authorize(plat: Platform?) {
        // A null platform is ignored. Otherwise any stored account is removed so each tap asks for
        // authorization again. showUser(null) asks for the user's profile, which arrives in
        // onComplete as ACTION_USER_INFOR.
        if (plat != null) {
            plat.platformActionListener = this
            plat.removeAccount(true)
            plat.SSOSetting(true)
            plat.showUser(null)
        }
    }

    // Message codes posted by the ShareSDK callbacks and read by handleMessage. Unknown codes fall
    // through the when and do nothing.
    private var handler:Handler? = null
    private val cancelAuthMsg = 0x2
    private val authFailMsg = 0x3
    private val otherLoginMsg = 0x4
    private val qqLoginMsg = 0x5
    private val sinaLoginMsg = 0x6

    // Returning false lets Handler's own handleMessage run as well. That is a no-op for this plain
    // Handler.
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            cancelAuthMsg -> {
                showToast("取消授权")
            }
            authFailMsg -> {
                showToast("授权失败")
            }
            otherLoginMsg -> {
                pgbar_login_pro.setVisible()
                // obj is the array built in onComplete, [platform name, profile map]. Index 1 is
                // the profile map, passed to the presenter with the tag "weChat".
                val objs: Array<*> = msg.obj as Array<*>
                val res = objs[1] as HashMap<String,Any>
                (presenter as LoginPresenter).loginWithWeChat(res.iterator(),"weChat")

            }
            sinaLoginMsg -> {
                pgbar_login_pro.setVisible()
                val objs: Array<*> = msg.obj as Array<*>
                // Sina uses the same presenter call as WeChat but with the tag "system".
                val res = objs[1] as HashMap<String,Any>
                (presenter as LoginPresenter).loginWithWeChat(res.iterator(),"system")
            }
            qqLoginMsg -> {
                pgbar_login_pro.setVisible()
                // For QQ, onComplete posts the Platform itself, so the profile fields are read
                // from its db.
                val platform = msg.obj as Platform
                val db = platform.db
                val userId = db.userId
                val userName = db.userName
                val userIcon = db.userIcon
                val userGender = db.userGender
                (presenter as LoginPresenter).loginWithQq(userId,userName,userIcon,userGender,"qq")
            }
        }
        return false
    }

    override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
        // Only user-info results are handled. For example, a WeChat completion matches neither
        // name and takes the otherLoginMsg path, ending in loginWithWeChat(..., "weChat").
        if (action == Platform.ACTION_USER_INFOR) {
            val msg =  Message()
            if (platform.name == QQ.NAME){
                msg.what = qqLoginMsg
                msg.obj = platform
                handler?.sendMessage(msg)
            }else if (platform.name == SinaWeibo.NAME){
                msg.what = sinaLoginMsg
                msg.obj = arrayOf<Any>(platform.name, hashMap)
                handler?.sendMessage(msg)
            }else{
                msg.what = otherLoginMsg
                msg.obj = arrayOf<Any>(platform.name,hashMap)
                handler?.sendMessage(msg)
            }
        }
    }

    override fun onError(platform: Platform, action: Int, throwable: Throwable) {
        Log.e("onError",platform.name + "  " + action.toString() + "  " + throwable.toString())
        // Every error is logged, but only a failed user-info request shows the failure toast.
        if (action == Platform.ACTION_USER_INFOR) {
            handler?.sendEmptyMessage(authFailMsg)
        }
        throwable.printStackTrace()
    }

    override fun onCancel(platform: Platform, action: Int) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler?.sendEmptyMessage(cancelAuthMsg)
        }
    }

    override fun onLoginSuccess(t: MemberInfo) {
        // The member is saved before any routing. In the profile-completion and phone-binding
        // branches this screen stays open. Only the last branch finishes it. This method is also
        // reached from onEBFinish after registration.
        DataStoreUtil.getInstance(this)
                .saveObject(RYConfig.memberInfoKey, t)
        pgbar_login_pro.setGone()
        if (t.isNeedAddInfo()) {
            // 完善用户信息
            val bundle = Bundle().apply {
                putString(DetailInfoEditActivity.mobileAuthTag,t.mobileAuth)
            }
            val intent = Intent(this, DetailInfoEditActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else if (t.isBindPhoneInfo()) {
            val bundle = Bundle().apply {
                putInt(PhoneCodeActivity.typeKey, PhoneCodeActivity.TYPE_BIND_PHONE)
            }
            val intent = Intent(this, PhoneCodeActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            finish()
            if (launchedFromOutside) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }else {
                EventBus.getDefault().post(t)
            }
        }
    }

    // Hides the progress bar so taps are accepted again after a presenter message.
    override fun showMessage(msg: String) {
        showToast(msg)
        pgbar_login_pro.setGone()
    }

    override fun onSocialLoginFailed() {
        pgbar_login_pro.setGone()
        showToast("绑定失败,请重试!")
    }

    /*社交登录*/
    override fun onUserInfoLoaded(t: MemberInfo) {
        // The social-login result is posted and saved before routing. Unlike onLoginSuccess, this
        // path does not check isNeedAddInfo. It also opens MainActivity whatever
        // launchedFromOutside holds.
        pgbar_login_pro.setGone()
        EventBus.getDefault().post(t)
        DataStoreUtil.getInstance(this).saveObject(RYConfig.memberInfoKey, t)
        if (t.isBindPhoneInfo()) {
            val bundle = Bundle().apply {
                putInt(PhoneCodeActivity.typeKey, PhoneCodeActivity.TYPE_BIND_PHONE)
            }
            val intent = Intent(this, PhoneCodeActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            finish()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }


    // A RegisterSuccess with isRegister true is treated exactly like a password login success.
    // Other RegisterSuccess events are ignored.
    @Subscribe
    fun onEBFinish(info: RegisterSuccess) {
        if (info.isRegister) {
            val memberInfo = info.memberInfo
            onLoginSuccess(memberInfo)
        }
    }

    // Matches the registration in initData. Otherwise EventBus would keep delivering events to a
    // destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    // Another screen can close this one by posting EBFinishPreActivity with isFinish set.
    @Subscribe
    fun onEBFinishPreActivity(finish:EBFinishPreActivity){
        if (finish.isFinish){
            finish()
        }
    }
}
