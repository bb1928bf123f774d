/*
 * Drives WXPayEntryActivity's onResp with WeChat pay result codes under Robolectric and checks
 * what follows. payResult builds and sets up a fresh activity, hands it a PayResp carrying one
 * code and requires the activity to be finishing afterwards. Codes -2, -4, -5 and -1 must each
 * toast their own string, and code 0 must send a wechatPaySuccess broadcast limited to the app's
 * own package.
 */
package com.lanlalix.qxw.start

import com.lanlalix.qxw.R
import com.lanlalix.qxw.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WXPayResultTest {

    private fun payResult(code: Int): WXPayEntryActivity {
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        activity.onResp(PayResp().apply { errCode = code })
        assertTrue(activity.isFinishing)
        return activity
    }

    @Test
    fun eachFailureCodeShowsItsMessage() {
        mapOf(-2 to R.string.errcode_cancel, -4 to R.string.errcode_deny,
                -5 to R.string.errcode_unsupported, -1 to R.string.errcode_unknown).forEach { (code, message) ->
            val activity = payResult(code)
            // Toasts from earlier passes stay recorded, so only the newest one, raised by this
            // pass's onResp, is compared.
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun successSendsThePaySuccessBroadcast() {
        val activity = payResult(0)
        // last() takes the newest broadcast the application recorded.
        val sent = shadowOf(activity.application).broadcastIntents.last()
        assertEquals("wechatPaySuccess", sent.action)
        assertEquals(activity.packageName, sent.`package`)
    }
}
