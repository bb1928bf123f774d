/*
 * Drives the activity sign-up form under Robolectric against the local news server. A photo is
 * picked from the album and cropped, then uploaded before the form is sent. A crop that wrote no
 * file uploads nothing, and sending without login is refused. Before each test, the server's
 * recorded uploads and sign-ups are cleared and the camera and storage permissions are granted.
 * pickPhoto walks the photo sheet, answers the album pick, and hands back the crop intent. Each
 * test then plays the crop's result itself.
 */
package com.lanlalix.qxw.findpic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.ui.view.find.ApplyActivity
import newsserver.FindPicRoutes
import com.lanlalix.qxw.detail.logIn
import com.lanlalix.qxw.detail.waitUntil
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class ApplyActivityTest {

    @After
    fun settle() = awaitBackgroundWork()

    @Before
    fun startServer() {
        NewsServer.start()
        // Both lists are shared by the whole run, so they are emptied to let each test count from
        // zero.
        FindPicRoutes.uploads.clear()
        FindPicRoutes.signUps.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The form is opened for activity ac1; no login happens here.
     */
    private fun open() = Robolectric.buildActivity(ApplyActivity::class.java,
            Intent().putExtra(ApplyActivity.Key_ID, "ac1").putExtra(ApplyActivity.Key_Title, "报名活动")).setup().get()

    /** Picks a photo from the album on the form's photo sheet; returns the crop request that follows. */
    private fun pickPhoto(activity: ApplyActivity): Intent {
        // Tapping the photo field opens a sheet whose options are the TextViews of one
        // LinearLayout. The album option is found by its text.
        activity.findViewById<android.view.View>(R.id.et_user_image).performClick()
        val sheet = ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        (0 until sheet.childCount).map { sheet.getChildAt(it) as TextView }.first { it.text == "从手机相册选择" }.performClick()

        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Answers the album pick with an image content URI, after which the activity asks for a
        // crop.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/1")))
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        return crop.intent
    }

    @Test
    fun photoFromGalleryIsCroppedUploadedAndTheFormIsSignedUp() {
        logIn(RuntimeEnvironment.getApplication())
        val activity = open()
        val crop = pickPhoto(activity)
        // Robolectric runs no crop app, so the test writes a 48 by 48 red JPEG to the path named
        // by fileurl before reporting success.
        val cropped = File(crop.getStringExtra("fileurl")!!)
        cropped.parentFile!!.mkdirs()
        FileOutputStream(cropped).use { Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent())
        // The upload reaching the server does not mean its reply has reached the screen yet.
        waitUntil { FindPicRoutes.uploads.size == 1 }
        // its reply (the photo's address) reaches the screen through the main looper
        val looper = shadowOf(android.os.Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        // Waits up to 10 s for something to be posted to the main looper, the reply from the
        // upload, then runs it.
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        looper.idle()

        activity.findViewById<EditText>(R.id.et_user_name).setText("张三")
        // The test expects choosing boy to be sent as sex "2".
        activity.findViewById<TextView>(R.id.tv_sex_boy).performClick()
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        waitUntil { FindPicRoutes.signUps.size == 1 }
        waitUntil { ShadowToast.getTextOfLatestToast() == "已报名!" }
        val sign = FindPicRoutes.signUps[0]
        assertEquals("ac1", sign.get("contentId").asString)
        // The sign-up holds the activity id and a first signData entry with the name, the sex and
        // the uploaded photo's address.
        val form = sign.getAsJsonArray("signData")[0].asJsonObject
        assertEquals("张三", form.get("name").asString)
        assertEquals("2", form.get("sex").asString)
        assertEquals(FindPicRoutes.uploads[0].get("url").asString, form.get("photo").asString)
        // A successful sign-up closes the form.
        assertTrue(activity.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // a missing file decodes to no picture
    fun cropThatWroteNoFileLeavesThePhotoUnset() {
        // The crop's file is deleted before success is reported, so the form uploads nothing and
        // stays open.
        val activity = open()
        val crop = pickPhoto(activity)
        File(crop.getStringExtra("fileurl")!!).delete()
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent())
        assertTrue(FindPicRoutes.uploads.isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun signUpNeedsLogin() {
        // With no member logged in, pressing submit only shows a toast, and no sign-up reaches the
        // server.
        val activity = open()
        activity.findViewById<android.view.View>(R.id.btn_login).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请您先登录" }
        assertTrue(FindPicRoutes.signUps.isEmpty())
        assertFalse(activity.isFinishing)
    }
}
