/*
 * Tests QXWApplication's start-up and its uncaught-exception handler under Robolectric, with
 * NewsServer started once per class and awaitBackgroundWork after every test. The location test
 * stores a city channel, sets the BDLocation city property and reruns onCreate, then waits for
 * that stored channel to be rewritten. The crash test installs a SecurityManager that records and
 * blocks System.exit, so the handler's exit status can be checked without ending the test JVM.
 */
package com.lanlalix.qxw.start

import com.baidu.location.BDLocation
import com.lanlalix.qxw.base.QXWApplication
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.NavData
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.utils.RealmMannager
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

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
     * Finds the city channel among the NavData rows whose isuse is 0; first throws
     * NoSuchElementException when there is none, which fails the test.
     */
    private fun cityChannel() =
            RealmMannager.getInstance().findAllEqualTo(NavData::class.java, "isuse", 0).first { it.isCity }

    @Test
    fun locationRewritesTheStoredCityChannel() {
        val app = RuntimeEnvironment.getApplication() as QXWApplication
        RealmMannager.getInstance().save(NavData("9", "本地").apply { is_city = 1 })
        System.setProperty(BDLocation.CITY_PROPERTY, "上海市")
        try {
            // a later launch: start-up reads the channels an earlier run stored
            app.onCreate()
            waitUntil { cityChannel().getId() == "102" }
        } finally {
            // The property is cleared even when waiting fails, so it cannot leak into other tests.
            System.clearProperty(BDLocation.CITY_PROPERTY)
        }
        // The channel name is the located city without its last character, while getCurrentCity
        // keeps the full name.
        assertEquals("上海", cityChannel().name)
        assertEquals("上海市", QXWApplication.getCurrentCity())
    }

    @Test
    fun aCrashRestartsMainThenExitsWithAnErrorStatus() {
        val app = RuntimeEnvironment.getApplication() as QXWApplication
        var status: Int? = null
        System.setSecurityManager(object : SecurityManager() {
            // An empty checkPermission lets the test set and later clear the security manager
            // without being refused.
            override fun checkPermission(perm: Permission) {}
            // Throwing blocks the exit, and status keeps the code that was passed in.
            override fun checkExit(code: Int) { status = code; throw SecurityException("exit $code") }
        })
        try {
            // The SecurityException from the blocked exit is caught and ignored; finally puts back
            // a null security manager.
            app.uncaughtException(Thread.currentThread(), RuntimeException("crash"))
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        // Before exiting, the handler must have started MainActivity from the application context.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(1, status)
    }
}
