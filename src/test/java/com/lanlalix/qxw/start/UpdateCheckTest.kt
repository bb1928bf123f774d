/*
 * Checks how MainActivity reacts to a stored AndroidInfo record. mainWithStored saves a version, a
 * lowest version, a description and the APK address under RYConfig.versionKey, then builds
 * MainActivity, which compares them with the app's own version. A newer version brings up an
 * UpdateDialogView, a lowest version above the app's makes that dialog impossible to cancel, and
 * an equal or older version shows no dialog.
 */
package com.lanlalix.qxw.start

import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.AndroidInfo
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.weight.UpdateDialogView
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
import org.robolectric.shadows.ShadowDialog
import yst.vodjk.library.utils.DataStoreUtil
import java.io.File

/** The app's own version is 1.0 (the build's versionName). */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            NewsServer.start()
        }
    }

    private fun mainWithStored(version: String, lowest: String): MainActivity {
        grantPermissions()
        DataStoreUtil.getInstance(RuntimeEnvironment.getApplication()).saveObject(RYConfig.versionKey, AndroidInfo().apply {
            this.version = version; lowestid = lowest; description = "新版本 $version"; url = NewsServer.start() + "/files/qxw.apk"
        })
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun newerVersionOffersTheUpdateAndDownloadsIt() {
        // 1.1 is above 1.0, so the update is offered, and a lowest version of 1.0 keeps it
        // optional, so cancel is shown.
        val main = mainWithStored("1.1", "1.0")
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialogView
        assertEquals("新版本 1.1", dialog.findViewById<TextView>(R.id.tv_update_content).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.cancel).visibility)
        dialog.findViewById<View>(R.id.confirm).performClick()
        assertTrue(!dialog.isShowing)
        // Confirming must download the APK into the app's external files dir yst as yst.apk.
        waitUntil { File(main.getExternalFilesDir("yst"), "yst.apk").length() > 0 }
    }

    @Test
    fun belowTheLowestVersionTheUpdateIsForced() {
        // A lowest version of 1.1 is above the app's 1.0, so cancel is hidden.
        mainWithStored("1.2", "1.1")
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel).visibility)
        // Back is sent to the dialog, and after idling the dialog must still be showing.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun sameOrOlderVersionShowsNoDialog() {
        // Neither 1.0 nor 0.9 leads to a dialog, so getLatestDialog stays null across both builds.
        mainWithStored("1.0", "1.0")
        assertNull(ShadowDialog.getLatestDialog())
        mainWithStored("0.9", "0.1")
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun versionsAreComparedBySegment() {
        // Compared segment by segment, 0.9.9 stays below 1.0.
        mainWithStored("0.9.9", "0.1")
        assertNull(ShadowDialog.getLatestDialog())
        // 2 and 1.1-beta must both count as newer than 1.0, so the -beta suffix must not stop 1.1
        // from being read as newer.
        for (version in listOf("2", "1.1-beta")) {
            mainWithStored(version, "1")
            // The cast fails if no dialog was shown, and the text check shows the dialog comes
            // from this pass and not the one before.
            val dialog = ShadowDialog.getLatestDialog() as UpdateDialogView
            assertEquals("新版本 $version", dialog.findViewById<TextView>(R.id.tv_update_content).text.toString())
        }
    }
}
