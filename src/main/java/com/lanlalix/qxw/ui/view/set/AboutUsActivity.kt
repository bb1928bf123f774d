/*
 * Loads the about-us page when the screen is set up. initView requests the about path with the
 * app's version name as the version parameter. A successful reply switches the state view to
 * content and renders the returned HTML in the web view.
 */
package com.lanlalix.qxw.ui.view.set

import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseActivity
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.data.DetailNewInfo
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showLoading
import kotlinx.android.synthetic.main.activity_about_us.*
import yst.vodjk.library.utils.AppUtil

class AboutUsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun initData() {

    }

    override fun initView() {
        loadAboutInfo()

    }

    /*
    * 获取关于我们内容
    * */
    private fun loadAboutInfo() {
        val parame = HashMap<String, Any>().apply {
            // The version name is converted with toString, so the map holds a string.
            this["version"] = (AppUtil.getVersionName(this@AboutUsActivity)).toString()
        }
        Lemon
                .get()
                .url(ApiConfig.instance.getIndexAboutUsPath())
                .params(parame)
                .build()
                .execute(object : OnRequestObjectListener<DetailNewInfo> {
                    override fun onError(errorCode: Int, message: String) {
                        msv_aboutme.showLoading()
                    }

                    override fun onSuccess(info: DetailNewInfo?) {
                        msv_aboutme.showContent()
                        // A null reply still shows the content state but leaves the web view
                        // empty.
                        info?.run {
                            wb_aboutus.loadHtmlData(this.html)
                        }
                    }

                })
    }
}
