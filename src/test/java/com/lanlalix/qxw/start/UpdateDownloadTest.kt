/*
 * Runs UpdateApkManager's download on a bare Activity against NewsServer. It follows the download
 * through its progress notification, the APK written to the app's external files, the installer
 * Intent and finally the removal of the notification.
 */
package com.lanlalix.qxw.start

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.utils.UpdateApkManager
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateDownloadTest {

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
    fun downloadsTheApkToTheAppFilesWithItsNotificationThenOpensTheInstaller() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        UpdateApkManager(activity, NewsServer.start() + "/files/qxw.apk").startDownload()
        // A single main-looper task is enough for notification 0 to be posted with the
        // notification_download layout.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(R.layout.notification_download, notifications.getNotification(0).contentView.layoutId)

        var install: Intent? = null
        // Polls for up to 10 seconds of real time, idling the main looper every 10 ms, until the
        // installer Intent has been started.
        val end = System.currentTimeMillis() + 10000
        while (install == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            install = shadowOf(activity).nextStartedActivity
        }
        val apk = File(activity.getExternalFilesDir("yst"), "yst.apk")
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        // The installer Intent must point at the downloaded file by its path.
        assertEquals(apk.absolutePath, install.data!!.path)
        assertTrue(apk.readText().contains("stand-in update package"))
        shadowOf(Looper.getMainLooper()).idle()
        // After the last idle, the download notification must have been removed.
        assertEquals(0, notifications.size())
    }
}
