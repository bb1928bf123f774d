/*
 * Robolectric tests of LoginActivity's password, social and first-time log-ins against NewsServer.
 * Each test fills the screen's fields or taps its buttons, then polls storedMember from MeTest
 * until a saved MemberInfo appears. It then checks what the server recorded, through server.tokens
 * or server.received. Social log-in tests set the qxw.signin.id system property, which tearDown
 * clears because system properties live for the whole JVM.
 */
package com.lanlalix.qxw.me

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.ui.view.set.login.LoginActivity
import com.lanlalix.qxw.ui.view.set.login.PhoneCodeActivity
import com.lanlalix.qxw.ui.view.set.meber.DetailInfoEditActivity
import com.google.gson.JsonObject
import newsserver.MeRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : MeTest() {

    /**
     * Fills in phone and password and taps log-in. It returns the activity so callers can check
     * whether it finished or what it started.
     */
    private fun logIn(user: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.find<EditText>(R.id.et_user_phone).setText(user)
        activity.find<EditText>(R.id.ed_userpw).setText(password)
        activity.find<Button>(R.id.btn_login).performClick()
        return activity
    }

    @Test
    fun passwordLogInStoresTokenThenMember() {
        val activity = logIn("13800000001", "abc123")
        // Waiting on the member covers the token too. The token is read afterwards and must map,
        // in server.tokens, to the record with this username.
        waitUntil { storedMember() != null }
        assertEquals("auth-1", storedMember()!!.userAuth)
        val token = store.getString(RYConfig.tokenValueKey, "")
        assertEquals("13800000001", server.tokens[token]!!.get("username").asString)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        logIn("13800000001", "wrong999")
        // The toast text comes from the server's reply, so it is polled for; no member may be
        // saved after the refusal.
        waitUntil { ShadowToast.getTextOfLatestToast() == "用户名或密码错误" }
        assertNull(storedMember())
    }

    @Test
    fun weChatLogInStoresMemberAndAsksToBindAPhone() {
        System.setProperty("qxw.signin.id", "wx-open-1")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.find<ImageView>(R.id.login_weix).performClick()
        waitUntil { storedMember() != null }
        // A member whose mobileAuth is noBind must be sent on to PhoneCodeActivity in its
        // bind-phone mode, and the saved token must equal the token inside the member.
        assertEquals("noBind", storedMember()!!.mobileAuth)
        assertEquals("weChat", server.received("member/thirdParty").last().param("source"))
        assertEquals(storedMember()!!.token, store.getString(RYConfig.tokenValueKey, ""))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PhoneCodeActivity::class.java.name, next.component!!.className)
        assertEquals(PhoneCodeActivity.TYPE_BIND_PHONE, next.getIntExtra(PhoneCodeActivity.typeKey, -1))
    }

    @Test
    fun qqAndWeiboLogInReachTheServer() {
        System.setProperty("qxw.signin.id", "open-2")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each pair is a button and the source value the server must receive when it is tapped.
        for ((button, source) in listOf(R.id.login_qq to "qq", R.id.login_sina to "system")) {
            // Deleting the saved member between rounds makes the wait below see the second log-in,
            // not the member left over from the first.
            store.deleteFile(RYConfig.memberInfoKey)
            activity.find<ImageView>(button).performClick()
            waitUntil { storedMember() != null }
            assertEquals(source, server.received("member/thirdParty").last().param("source"))
        }
    }

    @Test
    fun socialLogInButtonsCarryTheirWord() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each social button shares its parent with exactly one TextView; single() fails the test
        // if there are none or several.
        val words = listOf(R.id.login_weix, R.id.login_qq, R.id.login_sina).map { button ->
            val frame = activity.find<ImageView>(button).parent as ViewGroup
            (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<TextView>().single().text.toString()
        }
        assertEquals(listOf("微信", "QQ", "微博"), words)
    }

    @Test
    fun firstLogInGoesOnToCompleteTheProfile() {
        // Adds a member with userIsOneLogin 1 to the server's list, so its log-in counts as the
        // first one and must open DetailInfoEditActivity.
        MeRoutes.members.add(JsonObject().apply {
            addProperty("userId", 88); addProperty("username", "first88"); addProperty("password", "abc123")
            addProperty("userAuth", "auth-88"); addProperty("mobileAuth", "bind"); addProperty("userIsOneLogin", "1")
        })
        val activity = logIn("first88", "abc123")
        waitUntil { storedMember() != null }
        assertEquals(DetailInfoEditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @After
    fun tearDown() {
        System.clearProperty("qxw.signin.id")
    }
}
