/*
 * Feeds MyReceiver the push SDK's notification-opened and message-received broadcasts by calling
 * onReceive directly, then checks where they lead. opened() builds a notification-opened Intent
 * whose JSON extra carries contentid 12 and the given model, then returns the activity started
 * from the application context. The message test registers a LocalBroadcastManager listener for
 * MainActivity's message action and checks that MyReceiver passes the message on only once
 * MainActivity has been resumed.
 */
package com.lanlalix.qxw.start

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.helper.receiver.MyReceiver
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailNewsActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailPicsActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailSpecialActivity
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushReceiverTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            NewsServer.start()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun opened(model: String): Intent {
        MyReceiver().onReceive(app, Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"contentid\":\"12\",\"model\":\"$model\"}"))
        // The receiver starts the screen from the application context, so the Intent is read from
        // the application's shadow.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun openedNotificationOpensTheDetailScreenOfItsModel() {
        // Each model is paired with its detail screen and the extra key its NewItemEntity sits
        // under: special uses info, picture and article use content_id.
        listOf(Triple("picture", DetailPicsActivity::class.java, "content_id"),
                Triple("special", DetailSpecialActivity::class.java, "info"),
                Triple("article", DetailNewsActivity::class.java, "content_id")).forEach { (model, screen, key) ->
            val intent = opened(model)
            assertEquals(screen.name, intent.component!!.className)
            val item = intent.getSerializableExtra(key) as NewItemEntity
            // The contentid and model from the JSON extra must both reach the entity unchanged.
            assertEquals("12" to model, item.contentId to item.model)
            // NEW_TASK is required when an activity is started from a non-activity context such as
            // the application.
            assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
    }

    @Test
    fun customMessageIsHandedOnOnlyWhileMainIsInFront() {
        val received = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent)
            }
        }, IntentFilter(MainActivity.getMessageReceivedAction()))
        val message = Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "早间新闻").putExtra("cn.jpush.android.EXTRA", "{\"contentid\":\"3\"}")
        // setup() followed by pause() leaves MainActivity created but not in front for the first
        // delivery.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().pause()
        MyReceiver().onReceive(app, message)
        // Idling delivers any local broadcast that was posted, so an empty list really means
        // nothing was sent.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, received.size)

        main.resume()
        MyReceiver().onReceive(app, message)
        shadowOf(Looper.getMainLooper()).idle()
        // single() also shows that the message delivered while paused was not queued and sent
        // later on resume.
        assertEquals("早间新闻", received.single().getStringExtra(MainActivity.getMessageKey()))
        assertEquals("{\"contentid\":\"3\"}", received.single().getStringExtra(MainActivity.getExtrasKey()))
    }
}
