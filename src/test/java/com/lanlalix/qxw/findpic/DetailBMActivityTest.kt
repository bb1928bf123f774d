/*
 * Tests the web sign-up page and how its file input is answered from the album or the camera, with
 * or without permissions. The activity loads the page's HTML from the local server. The test then
 * drives the web chrome client's file chooser by hand: it picks from the menu dialog and plays
 * back the started activity's result. It checks what reaches the ValueCallback. The permission
 * test opens two activities, refusing the first and granting the second, and counts the answers
 * the page receives.
 */
package com.lanlalix.qxw.findpic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ListView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.ui.view.find.DetailBMActivity
import com.lanlalix.qxw.utils.FileUtlis
import com.lanlalix.qxw.detail.waitUntil
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DetailBMActivityTest {

    @After
    fun settle() = awaitBackgroundWork()

    @Test
    fun signUpPageLoadsAndItsFileInputTakesAPhotoFromTheAlbumOrTheCamera() {
        NewsServer.start()
        FileUtlis.instance = null // its folders follow this test's external storage, not an earlier test's
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(DetailBMActivity::class.java, Intent()
                .putExtra(DetailBMActivity.EXTRA_ID, "ac1").putExtra(DetailBMActivity.EXTRA_TITLE, "活动报名")).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.activity_article_detail))
        // The page counts as loaded once its HTML has a file input, and the server must have
        // received the activity id ac1.
        waitUntil { web.lastLoadDataWithBaseURL?.data?.contains("type=\"file\"") == true }
        assertEquals("ac1", NewsServer.get().received("content/activitySignUp").last().param("id"))

        // Set by the chooser's callback, so it holds what the page would receive.
        var chosen: Array<Uri>? = null
        web.webChromeClient.onShowFileChooser(null, ValueCallback { chosen = it }, null)
        val menu = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_dbc_content)
        // Menu item 1 starts the album pick, and the URI it returns is passed on as a one-element
        // array.
        menu.performItemClick(menu.adapter.getView(1, null, menu), 1, 1)
        val album = shadowOf(activity).nextStartedActivityForResult
        val photo = Uri.parse("content://media/external/images/2")
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertArrayEquals(arrayOf(photo), chosen)

        web.webChromeClient.onShowFileChooser(null, ValueCallback { chosen = it }, null)
        val again = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_dbc_content)
        // Menu item 0 starts the camera capture.
        again.performItemClick(again.adapter.getView(0, null, again), 0, 0)
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // the camera writes where it is told (a file provider address under external storage) and returns no Uri
        val out = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI's path, with /external dropped, is taken to lie under external storage.
        // The test writes three bytes there, as the camera would.
        val shot = File(Environment.getExternalStorageDirectory(), out.path!!.removePrefix("/external"))
        shot.writeBytes(byteArrayOf(1, 2, 3))
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // With no URI in the result, the page gets the file URI of the written shot.
        assertArrayEquals(arrayOf(Uri.fromFile(shot)), chosen)
    }

    @Test
    fun fileInputWithoutPermissionsAsksForThemThenShowsTheMenuOrAnswersThePage() {
        NewsServer.start()
        var answers = 0
        // The first activity's permission request is refused and the second's granted. Each result
        // array holds three copies of the same value.
        for (result in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            val activity = Robolectric.buildActivity(DetailBMActivity::class.java, Intent()
                    .putExtra(DetailBMActivity.EXTRA_ID, "ac1").putExtra(DetailBMActivity.EXTRA_TITLE, "活动报名")).setup().get()
            shadowOf(activity.findViewById<WebView>(R.id.activity_article_detail)).webChromeClient
                    .onShowFileChooser(null, ValueCallback { answers++ }, null)
            val asked = shadowOf(activity).lastRequestedPermission
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(3) { result })
        }
        assertEquals(1, answers) // the refusal answers the page
        ShadowDialog.getLatestDialog().cancel() // the grant shows the menu; cancelling it answers the page too
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, answers)
    }
}
