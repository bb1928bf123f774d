/*
 * Robolectric tests of TabSetFragment, the member tab, hosted in a MainActivity. open builds the
 * activity and adds the fragment field over android.R.id.content with commitNow, so the fragment's
 * view exists as soon as open returns. The tests cover which rows a logged-out user sees and where
 * each row leads. They also cover log-out through EventBus, nickname and avatar changes saved both
 * locally and on NewsServer, and cache clearing. Because the tab is a field, JUnit's new instance
 * per test gives each test a fresh fragment.
 */
package com.lanlalix.qxw.me

import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.bumptech.glide.request.target.SquaringDrawable
import com.facebook.drawee.backends.pipeline.Fresco
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.ui.view.set.AboutUsActivity
import com.lanlalix.qxw.ui.view.set.SettingActivity
import com.lanlalix.qxw.ui.view.set.SuggestActivity
import com.lanlalix.qxw.ui.view.set.TabSetFragment
import com.lanlalix.qxw.ui.view.set.attention.AttentionsActivity
import com.lanlalix.qxw.ui.view.set.login.LoginActivity
import newsserver.MeRoutes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeTabTest : MeTest() {
    private lateinit var main: MainActivity
    private val tab = TabSetFragment()

    private fun open(): View {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab.view!!
    }

    /**
     * True only when the view with this id is VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun loggedOutRowsOpenTheirScreens() {
        val view = open()
        assertTrue(view.shown(R.id.linear_not_login))
        assertFalse(view.shown(R.id.btn_exit_app))
        // Each row must start its own screen. nextStartedActivity consumes the recorded intent, so
        // each round of the loop reads the one just started.
        mapOf(R.id.tv_login to LoginActivity::class.java, R.id.msiv_my_collection to AttentionsActivity::class.java,
                R.id.msiv_my_zihao to SettingActivity::class.java, R.id.msiv_my_request to SuggestActivity::class.java,
                R.id.msiv_my_aboutus to AboutUsActivity::class.java).forEach { (row, screen) ->
            view.findViewById<View>(row).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    /**
     * Holds the last MemberInfo this test object received while registered on EventBus.
     */
    private var posted: MemberInfo? = null

    @Subscribe
    fun onMember(info: MemberInfo) {
        posted = info
    }

    @Test
    fun memberNameThenLogOut() {
        val member = logIn()
        val view = open()
        assertEquals(member.nickName, view.findViewById<TextView>(R.id.user_name).text.toString())
        // Registered only around the exit tap. The assert right after unregistering means the
        // event must be posted during the click itself.
        EventBus.getDefault().register(this)
        view.findViewById<View>(R.id.btn_exit_app).performClick()
        EventBus.getDefault().unregister(this)
        assertNull(storedMember())
        // The posted MemberInfo must be flagged isExitApp.
        assertTrue(posted!!.isExitApp)
        tab.updateInfo(posted!!)  // as MainActivity hands the event on
        assertTrue(view.shown(R.id.linear_not_login))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // real image bytes, so the header's photo is the one uploaded
    fun changeNicknameAndAvatar() {
        logIn()
        val view = open()
        // Tapping the name opens the nickname dialog. Its OK button sends the change, which is
        // polled for in the stored member and then checked in the server's record for auth-1.
        view.findViewById<View>(R.id.user_name).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_change_nick).setText("新昵称")
        dialog.findViewById<View>(R.id.tv_change_ok).performClick()
        waitUntil { storedMember()!!.nickName == "新昵称" }
        assertEquals("新昵称", MeRoutes.find("userAuth", "auth-1")!!.get("nickName").asString)
        // Hands an 8x8 red bitmap to the header. The saved avatar must become an address under
        // server.baseUrl and match what the server stored.
        tab.updateHeader(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        waitUntil { storedMember()!!.avatar.orEmpty().startsWith(server.baseUrl) }
        assertEquals(storedMember()!!.avatar, MeRoutes.find("userAuth", "auth-1")!!.get("avatar").asString)
        // the header loads the photo from the address the server answered
        val header = view.findViewById<ImageView>(R.id.sdv_user_header)
        waitUntil {
            // The as? casts yield null while the image is still loading, which keeps the wait
            // going. Once loaded, the sampled pixel must be strongly red and weakly green,
            // matching the uploaded bitmap.
            val photo = ((header.drawable as? SquaringDrawable)?.current as? GlideBitmapDrawable)?.bitmap
            photo != null && Color.red(photo.getPixel(32, 32)) > 200 && Color.green(photo.getPixel(32, 32)) < 60
        }
    }

    @Test
    fun clearCacheEmptiesTheImageCache() {
        Fresco.initialize(app())
        // A 4096-byte file under image_cache makes the cache non-empty, so the first tap asks for
        // confirmation and the positive button clears the cache.
        val cached = File(app().cacheDir, "image_cache/a.png").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val view = open()
        view.findViewById<View>(R.id.msiv_my_clean).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { !cached.exists() }
        // an emptied cache reads as none
        view.findViewById<View>(R.id.msiv_my_clean).performClick()
        // With the cache gone, a second tap must show a dialog whose message reports no cached
        // data.
        assertEquals("暂无缓存数据", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    private fun app() = org.robolectric.RuntimeEnvironment.getApplication()
}
