/*
 * Tests MainActivity's tab shell: tab labels and status bar colour per tab, EventBus events
 * reaching the me and home tabs, pre-caching of the splash ad image, and exit on a double back
 * press. Each test gets the screen through main(), which grants the start permissions, sets the
 * activity up and idles the main looper so posted work has run before any assertion. NewsServer is
 * started once per class, and awaitBackgroundWork runs after each test.
 */
package com.lanlalix.qxw.start

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.utils.FileUtlis
import org.robolectric.RuntimeEnvironment
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.MD5
import com.lanlalix.qxw.entity.NavData
import com.lanlalix.qxw.entity.eb.EBChannalEditer
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.ui.view.MainActivity
import com.ogaclejapan.smarttablayout.SmartTabLayout
import newsserver.NewsServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.security.Permission
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            NewsServer.start()
        }
    }

    private fun main(): MainActivity {
        grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun fourTabsAndTheStatusBarColourPerTab() {
        val main = main()
        val tabs = main.findViewById<SmartTabLayout>(R.id.stl_main)
        val pager = main.findViewById<ViewPager>(R.id.cvp_main)
        // The four labels are read in order from each tab's tv_tab_name view.
        assertEquals(listOf("首页", "图片", "发现", "我的"),
                (0..3).map { tabs.getTabAt(it).findViewById<TextView>(R.id.tv_tab_name).text.toString() })
        val home = main.window.statusBarColor
        tabs.getTabAt(2).performClick()
        assertEquals(2, pager.currentItem)
        val other = main.window.statusBarColor
        // Only a change of colour is checked, not a particular value; going back to tab 0 must
        // restore the first colour.
        assertTrue(home != other)
        tabs.getTabAt(0).performClick()
        assertEquals(home, main.window.statusBarColor)
    }

    @Test
    fun loginEventReachesTheMeTabAndChannelEventTheHomeTab() {
        val main = main()
        // No looper idle follows the post, so the me tab's name must already be updated when post
        // returns.
        EventBus.getDefault().post(MemberInfo("", "13800000000", "小明", "男"))
        assertEquals("小明", main.findViewById<TextView>(R.id.user_name).text.toString())

        // After the channel edit event is handled, the home pager must hold exactly the two posted
        // channels.
        EventBus.getDefault().post(EBChannalEditer(true, listOf(NavData("1", "要闻"), NavData("2", "体育"))))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, main.findViewById<ViewPager>(R.id.vp_news_content).adapter!!.count)
    }

    @Test
    fun splashAdImageIsPreCached() {
        // The address returned by NewsServer.start() is the base the ad image is served from.
        val image = NewsServer.start() + "/files/ad.png"
        DataStoreUtil.getInstance(RuntimeEnvironment.getApplication()).putString(RYConfig.adImageKey, image)
        main()
        // The cache key is the MD5 of the image address, the same key SplashTest uses when it
        // seeds the cache.
        waitUntil { FileUtlis.getInstance().loadBitmap(MD5.getMD5(image)) != null }
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = main()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        var exited = false
        // The manager turns System.exit into a SecurityException so the exit can be seen; both
        // checkPermission overloads are left empty so nothing else is refused.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
            assertEquals(main.getString(R.string.press_again), ShadowToast.getTextOfLatestToast())
            // The second press comes 2100 ms after the first, beyond two seconds, and must not
            // finish the activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
            assertFalse(main.isFinishing)
            // The third press comes 1500 ms after the second, inside two seconds, and must both
            // finish the activity and call System.exit, which lands in the catch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        } catch (e: SecurityException) {
            exited = true
        } finally {
            System.setSecurityManager(null)
        }
        assertTrue(exited)
        assertTrue(main.isFinishing)
    }
}
