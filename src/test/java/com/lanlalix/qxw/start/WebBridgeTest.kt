/*
 * Checks MainActivity's hidden web page under Robolectric, with a local NewsServer started once
 * for the whole class. The WebView is taken out of a freshly set-up activity and must be
 * unattached, load baseUrl over https and claim any other URL through shouldOverrideUrlLoading.
 * After a page finishes, the stored token must reach the page as a chuli call, and the page's
 * callBack bridge must raise toasts. awaitBackgroundWork is called after every test.
 */
package com.lanlalix.qxw.start

import android.os.Looper
import com.lanlalix.qxw.JsSdk.JsInterationObject
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.weight.TencentWebView
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import yst.vodjk.library.utils.DataStoreUtil

@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            NewsServer.start()
        }
    }

    @Test
    fun hiddenPageGetsTheTokenAfterEachLoadAndItsToastMessageIsShown() {
        // The token is stored before MainActivity is created, and the same value must come back
        // inside the chuli call.
        DataStoreUtil.getInstance(RuntimeEnvironment.getApplication()).putString(RYConfig.tokenValueKey, "tok42")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The field is read by reflection with access checks switched off, since the test only has
        // the activity object.
        val web = MainActivity::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(main) as TencentWebView
        val shadow = shadowOf(web)
        // A null parent means the WebView was never added to any layout, so the page stays hidden.
        assertNull(web.parent)
        assertEquals(main.baseUrl, shadow.lastLoadedUrl)
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(web, "http://elsewhere.example/"))

        // Firing page-finished by hand stands for a completed load, after which the last loaded
        // URL must be the javascript call carrying the quoted token.
        shadow.webViewClient.onPageFinished(web, main.baseUrl)
        assertEquals("javascript:chuli(\"tok42\")", shadow.lastLoadedUrl)

        (shadow.getJavascriptInterface("callBack") as JsInterationObject).toast("来自页面")
        // Idling the main looper runs anything toast() posted there before the toast text is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun hiddenPageIsLoadedOverHttps() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val web = MainActivity::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(main) as TencentWebView
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://"))
    }
}
