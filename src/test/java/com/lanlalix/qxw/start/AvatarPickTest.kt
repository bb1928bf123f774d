/*
 * Drives MainActivity's photo picker through the album entry, a pick result and a crop request,
 * then checks that the me tab header shows a bitmap decoded from the crop's output file. The test
 * plays the crop screen itself: it reads the output path from the crop Intent's fileurl extra,
 * writes a JPEG there, and only then returns RESULT_OK with an empty Intent, so the header image
 * can only come from that file.
 */
package com.lanlalix.qxw.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.ui.view.MainActivity
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AvatarPickTest {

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
    fun galleryPhotoIsCroppedIntoTheMeTabHeader() {
        grantPermissions()
        // Reading the album also needs READ_EXTERNAL_STORAGE, on top of the grantPermissions set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.showPhotoPicker(main)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet's views are searched by their visible text; single() fails if no view matches
        // or if several do.
        val items = arrayListOf<android.view.View>().also { sheet.findViewsWithText(it, "从手机相册选择", android.view.View.FIND_VIEWS_WITH_TEXT) }
        (items.single() as TextView).performClick()

        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)

        // the system's crop screen writes its output where the app asked
        val cropped = File(crop.intent.getStringExtra("fileurl")!!)
        // The output directory may not exist yet; mkdirs makes the write below possible.
        cropped.parentFile!!.mkdirs()
        cropped.outputStream().use { Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // An empty result Intent leaves the file as the only source of the picture.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent())

        val header = main.findViewById<ImageView>(R.id.sdv_user_header).drawable as BitmapDrawable
        // Robolectric's shadow bitmap records the path it was decoded from, so the path check ties
        // the header to the cropped file.
        assertEquals(cropped.path, shadowOf(header.bitmap).createdFromPath)
    }
}
