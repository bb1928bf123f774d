/*
 * Robolectric tests of the smaller member-area screens: feedback, about-us, an in-app link page
 * and a web address tester. Checks that need no server are asserted right after the click.
 * Server-driven results, such as the success toast or the about-us page, are polled with
 * waitUntil. Started screens are read from the activity shadow rather than launched.
 */
package com.lanlalix.qxw.me

import android.content.Intent
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.ui.view.set.AboutUsActivity
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity
import com.lanlalix.qxw.ui.view.set.SuggestActivity
import com.lanlalix.qxw.ui.view.set.webtest.InputWebActivity
import com.lanlalix.qxw.weight.MultiStateView
import newsserver.MeRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PagesTest : MeTest() {

    @Test
    fun feedbackNeedsTextAndAValidEmailThenReachesTheServer() {
        val screen = Robolectric.buildActivity(SuggestActivity::class.java).setup().get()
        val send = screen.find<Button>(R.id.btn_login)
        // Checks run in order on each tap: empty text, then empty email, then a malformed address
        // such as reader@example. Each refusal toast is set before performClick returns.
        send.performClick()
        assertEquals("请输入反馈意见!", ShadowToast.getTextOfLatestToast())
        screen.find<EditText>(R.id.et_question_desc).setText("字太小了")
        send.performClick()
        assertEquals("请输入邮箱地址!", ShadowToast.getTextOfLatestToast())
        screen.find<EditText>(R.id.et_question_email).setText("reader@example")
        send.performClick()
        assertEquals("输入邮箱地址有误!", ShadowToast.getTextOfLatestToast())
        screen.find<EditText>(R.id.et_question_email).setText("reader@example.com")
        send.performClick()
        // Only the accepted form reaches the server, whose reply brings the success toast. The
        // server's feedback list must then end with the typed text, and the screen must finish.
        waitUntil { ShadowToast.getTextOfLatestToast() == "反馈成功!" }
        assertEquals("字太小了", MeRoutes.feedback.last().get("content").asString)
        assertEquals(true, screen.isFinishing)
    }

    @Test
    fun aboutUsShowsTheServersPage() {
        val screen = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // The page comes from the server and is loaded with loadDataWithBaseURL, so that call is
        // polled for. The state view must then read 0 and the HTML must contain the about-us text.
        waitUntil { shadowOf(screen.find<WebView>(R.id.wb_aboutus)).lastLoadDataWithBaseURL != null }
        assertEquals(0, screen.find<MultiStateView>(R.id.msv_aboutme).viewState)
        assertTrue(shadowOf(screen.find<WebView>(R.id.wb_aboutus)).lastLoadDataWithBaseURL.data.contains("关于我们"))
    }

    @Test
    fun linkPageLoadsItsAddress() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailLinkActivity::class.java)
                .putExtra(DetailLinkActivity.urlKey, "http://127.0.0.1/Disclaimer.html")
        val screen = Robolectric.buildActivity(DetailLinkActivity::class.java, intent).setup().get()
        // The address from urlKey is loaded during setup, so no wait is needed.
        assertEquals("http://127.0.0.1/Disclaimer.html", shadowOf(screen.find<WebView>(R.id.ad_article_detail)).lastLoadedUrl)
    }

    @Test
    fun webTesterOpensTheTypedAddressInTheApp() {
        val activity = Robolectric.buildActivity(InputWebActivity::class.java).setup().get()
        activity.find<Button>(R.id.btn_app_web).performClick()
        // With the field empty, the in-app button starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.find<EditText>(R.id.web_test).setText("http://127.0.0.1/page.html")
        activity.find<Button>(R.id.btn_app_web).performClick()
        val started = shadowOf(activity).nextStartedActivity
        // The target and the url extra key are checked as literal strings, not through the class
        // constants.
        assertEquals("com.lanlalix.qxw.ui.view.set.DetailLinkActivity", started.component!!.className)
        assertEquals("http://127.0.0.1/page.html", started.getStringExtra("url"))
    }

    @Test
    fun webTesterSaysSoWhenNoAppOpensTheAddress() {
        // checkActivities(true) makes Robolectric's startActivity throw when no activity resolves
        // the intent. The system-browser button, given an address without a scheme, must then show
        // the no-app toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val activity = Robolectric.buildActivity(InputWebActivity::class.java).setup().get()
        activity.find<EditText>(R.id.web_test).setText("www.example.com")
        activity.find<Button>(R.id.btn_app_sys).performClick()
        assertEquals("没有可以打开该网址的应用", ShadowToast.getTextOfLatestToast())
    }
}
