/*
 * Tests StartActivity, the splash screen, with and without a cached ad, against NewsServer, with
 * the start permissions granted before each test and awaitBackgroundWork run after it. Without an
 * ad, the splash stores the fetched version info and ad time, then hands over to MainActivity
 * after a delay. cachedAd() seeds the store and the bitmap cache with an ad, so the splash shows a
 * countdown whose skip box and ad image each lead on.
 */
package com.lanlalix.qxw.start

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.AndroidInfo
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.ui.view.StartActivity
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity
import com.lanlalix.qxw.utils.FileUtlis
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.MD5
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            NewsServer.start()
        }
    }

    /**
     * Lazy, so the instance is taken from the application of the test that is running.
     */
    private val store by lazy { DataStoreUtil.getInstance(RuntimeEnvironment.getApplication()) }

    @Before
    fun permissions() = grantPermissions()

    @Test
    fun withoutAdStoresSplashInfoThenOpensMain() {
        val splash = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The version record arrives from the server, so the test waits for it before reading it.
        waitUntil { store.loadObject(RYConfig.versionKey) != null }
        assertEquals("1.0", (store.loadObject(RYConfig.versionKey) as AndroidInfo).version)
        assertEquals(3, store.getInt(RYConfig.adTimeKey, 0))
        // No handover yet: MainActivity may start only after the looper has been advanced two
        // seconds.
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    private fun cachedAd(): StartActivity {
        val image = NewsServer.start() + "/files/ad.png"
        // The image address, landing link and countdown of 5 go into the same store the splash
        // reads from.
        store.putString(RYConfig.adImageKey, image)
        store.putString(RYConfig.adUrlKey, "http://ad.example/landing")
        store.putInt(RYConfig.adTimeKey, 5)
        // as MainActivity's pre-cache of an earlier run left it
        FileUtlis.getInstance().saveBitmap(RuntimeEnvironment.getApplication(), MD5.getMD5(image),
                Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888))
        // The activity is built only after the store and cache are seeded, so it finds the ad at
        // creation.
        return Robolectric.buildActivity(StartActivity::class.java).setup().get()
    }

    @Test
    fun cachedAdCountsDownAndSkipOpensMain() {
        val splash = cachedAd()
        val count = splash.findViewById<TextView>(R.id.tv_start_count)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.llt_start_count).visibility)
        // The countdown starts at the stored 5 and reads 4 after one second of looper time.
        assertEquals("5", count.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("4", count.text.toString())
        // Tapping the countdown box skips the rest of the wait.
        splash.findViewById<View>(R.id.llt_start_count).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun tapOnCachedAdOpensItsLink() {
        val splash = cachedAd()
        // Tapping the ad image opens its link screen and finishes the splash.
        splash.findViewById<View>(R.id.iv_ad).performClick()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(DetailLinkActivity::class.java.name, next.component!!.className)
        assertEquals("http://ad.example/landing", next.getStringExtra(DetailLinkActivity.urlKey))
        assertTrue(splash.isFinishing)
    }
}
