/*
 * Collects feedback text and an e-mail address on one screen and posts them to the feedback
 * endpoint. initView wires the button to a chain of input checks, and submitSuggestion runs only
 * when every check passes. While the request is in flight a progress bar shows, and either
 * callback hides it again. initData reads a stored member object from DataStoreUtil when the
 * screen is set up.
 */
package com.lanlalix.qxw.ui.view.set

import android.view.View
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseActivity
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.entity.set.SuggestInfo
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.extension.showToast
import kotlinx.android.synthetic.main.activity_suggest.*
import yst.vodjk.library.utils.AppUtil
import yst.vodjk.library.utils.DataStoreUtil

class SuggestActivity : BaseActivity() {
    /**
     * Stays null when nothing is stored under the key or the stored object is not a MemberInfo.
     */
    private var memberInfo: MemberInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_suggest
    }

    override fun initData() {
        // The safe cast `as?` gives null instead of throwing on a type mismatch.
        memberInfo =
            DataStoreUtil.getInstance(this).loadObject(RYConfig.instance.memberInfoKey) as? MemberInfo
    }

    override fun initView() {
        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // feedback text and a valid e-mail address are required before submitting
                if (et_question_desc.length() > 0) {
                    if (et_question_email.length() > 0) {
                        // The format check is reached only for non-empty input.
                        if (AppUtil.isEmail(et_question_email.text.toString())) {
                            submitSuggestion()
                        }else{
                            showToast("输入邮箱地址有误!")
                        }
                    }else{
                        showToast("请输入邮箱地址!")
                    }
                }else{
                    showToast("请输入反馈意见!")
                }
            }
        })
    }



    fun submitSuggestion(){
        // Shown before sending; both onSuccess and onError hide it, so it never stays on after a
        // response.
        pgbar_login_pro.setVisible()
        val parame = HashMap<String,Any>()
        parame["email"] = et_question_email.text
        parame["content"] = et_question_desc.text
        Lemon.post()
            .url(ApiConfig.instance.indexFeedbackPath)
            .params(parame)
            .build().execute(object : OnRequestObjectListener<SuggestInfo>{
                override fun onSuccess(obj: SuggestInfo) {
                    pgbar_login_pro.setGone()
                    showToast("反馈成功!")
                    // The screen closes only on success; on error it stays open with the typed
                    // text kept for another try.
                    closeActivity(this@SuggestActivity)
                }

                override fun onError(errorCode: Int, message: String?) {
                    pgbar_login_pro.setGone()
                    showToast("反馈失败,请重试!")
                }

            })
    }
}
