/*
 * Receives the WeChat SDK's callback for a payment request and turns its result into app-wide
 * signals. onCreate builds the IWXAPI and passes the launching intent to handleIntent, which calls
 * back onResp on this activity. onNewIntent repeats that for a reused instance. onResp shows a
 * toast and posts 0 on EventBus for each failure code, or sends a broadcast on success, then
 * closes the activity.
 */
package com.lanlalix.qxw.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lanlalix.qxw.R
import com.lanlalix.qxw.extension.showToastById
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 *  微信支付结果页面
 */

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var wxapi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_result)
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        // wxapi is created here first because onNewIntent reads this lateinit field.
        wxapi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() in step with the newly delivered intent.
        setIntent(intent)
        wxapi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // 5: pay command response
        if (resp.type == 5) {
            when (resp.errCode) {
                -2 -> {
                    showToastById(R.string.errcode_cancel)
                    EventBus.getDefault().post(0)
                }
                -4 -> {
                    showToastById(R.string.errcode_deny)
                    EventBus.getDefault().post(0)
                }
                -5 -> {
                    showToastById(R.string.errcode_unsupported)
                    EventBus.getDefault().post(0)
                }
                0 -> {
                    val intent = Intent()
                    intent.action = "wechatPaySuccess"
                    // setPackage limits the broadcast to receivers inside this app's own package.
                    intent.setPackage(packageName)
                    sendBroadcast(intent)
                }
                else -> {
                    showToastById(R.string.errcode_unknown)
                    EventBus.getDefault().post(0)
                }
            }
            // finish runs for every result of this response type, while other types leave the
            // activity open.
            finish()
        }
    }
}
