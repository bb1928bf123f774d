/*
 * Lets the user pick or shoot a profile photo, crop it, show it in the header and save it, then
 * collects the typed profile fields into a MemberInfo and opens the next screen. Tapping the
 * header image or the camera icon runs a permission check, and a bottom menu then starts either
 * the camera or the album picker. onActivityResult sends both results through a crop request and
 * finally decodes the cropped bitmap. The saved file's path is kept in headerUrl, which the
 * complete button packs into the MemberInfo. An EventBus subscriber closes the screen when a later
 * step posts a finish event.
 */
package com.lanlalix.qxw.ui.view.set.meber

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseActivity
import com.lanlalix.qxw.entity.eb.EBFinishPreActivity
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.getTrimmedText
import com.lanlalix.qxw.extension.showToastById
import com.lanlalix.qxw.ui.view.set.login.PhoneCodeActivity
import com.lanlalix.qxw.utils.BottomDialogUtil
import com.lanlalix.qxw.utils.FileUtlis
import com.lanlalix.qxw.utils.MediaUtils
import com.lanlalix.qxw.weight.EditTextWithDeleteView
import com.lanlalix.qxw.weight.RoundImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DetailInfoEditActivity : BaseActivity() {
    companion object {
        var mobileAuthTag = "mobileauth"
            private set
    }

    /**
     * isEditMode() treats 0 as edit mode. The value starts at 1 and this class never reassigns it,
     * so the DetailInfoActivity branches are the ones taken.
     */
    private var authMode=1
    /**
     * Separate request codes let onActivityResult tell the camera, album and crop results apart.
     */
    private val requestCodeCamera = 600
    private val requestCodeAlbum = 601
    private val requestCodeCrop = 602
    private val requestCodePermission = 604
    /**
     * Holds the path returned by the background save in handlePickedImage. It stays empty until a
     * photo has been cropped and saved, and the complete button waits for a save still running
     * before it reads it.
     */
    private var headerUrl = ""
    private var headerSave: Thread? = null

    /**
     * These getters give showPhotoMenu's listener the same codes that onActivityResult checks.
     */
    fun getRequestCodeCamera(): Int = requestCodeCamera
    fun getRequestCodeAlbum(): Int = requestCodeAlbum

    override fun getLayoutId(): Int {
        return R.layout.activity_perfect_info
    }

    override fun initData() {
        EventBus.getDefault().register(this)
    }


    override fun initView() {
        (findViewById<View>(R.id.prefect_info_header) as RoundImageView).setOnClickListener { checkPermissions() }
        (findViewById<View>(R.id.check_photo) as ImageView).setOnClickListener { checkPermissions() }
        (findViewById<View>(R.id.tv_vtb_textbtn) as TextView).setOnClickListener {
            // In edit mode the phone-binding screen opens with a MemberInfo built by the
            // one-argument constructor. Otherwise the detail screen opens with no extras.
            if (isEditMode()) {
                val bundle = Bundle()
                bundle.putSerializable(PhoneCodeActivity.memberInfoKey, MemberInfo(true))
                bundle.putInt(PhoneCodeActivity.typeKey, PhoneCodeActivity.TYPE_BIND_PHONE)
                val intent = Intent(this, PhoneCodeActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                val intent = Intent(this, DetailInfoActivity::class.java)
                startActivity(intent)
            }
        }
        (findViewById<Button>(R.id.btn_complete)).setOnClickListener {
            // Each field is trimmed before use. headerUrl is passed as is, so it is empty when no
            // photo has been saved yet.
            headerSave?.join()
            val member = MemberInfo(headerUrl, (findViewById<EditTextWithDeleteView>(R.id.et_user_name)).getTrimmedText(), (findViewById<EditTextWithDeleteView>(R.id.et_user_company)).getTrimmedText()
                    , (findViewById<EditTextWithDeleteView>(R.id.et_user_job)).getTrimmedText(), (findViewById<EditTextWithDeleteView>(R.id.et_user_email)).getTrimmedText(), (findViewById<EditTextWithDeleteView>(R.id.et_user_adress)).getTrimmedText())
            val bundle = Bundle()
            // Edit mode stores the member under PhoneCodeActivity's key together with the
            // bind-phone type; otherwise it goes under DetailInfoActivity's key. The target
            // activity below is chosen by the same test, so key and receiver always match.
            if (isEditMode()) {
                bundle.putSerializable(PhoneCodeActivity.memberInfoKey, member)
                bundle.putInt(PhoneCodeActivity.typeKey, PhoneCodeActivity.TYPE_BIND_PHONE)
            } else {
                bundle.putSerializable(DetailInfoActivity.bundleKey, member)
            }

            if (isEditMode()) {
                val intent = Intent(this, PhoneCodeActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                val intent = Intent(this, DetailInfoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the header keeps its previous image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeCamera) {
                // The camera wrote to the file named user.jpg in takePhoto, so the crop reads that
                // same name rather than anything in the intent.
                MediaUtils.cropImageFile(this, requestCodeCrop, "user.jpg")
            } else if (requestCode == requestCodeAlbum) {
                // The album result carries its Uri in data.data, and null is passed on when data
                // is missing.
                MediaUtils.cropImageUri(this, requestCodeCrop, data?.data)
            } else if (requestCode == requestCodeCrop) {
                handlePickedImage(data)
            }
        }
    }

    /**
     * Tries the crop result as a file path first, then falls back to a bitmap stored in the extras
     * under "data". A missing intent, or extras missing or without that bitmap, shows the failure
     * toast and leaves the header unchanged.
     */
    private fun handlePickedImage(data: Intent?) {
        var fb: Bitmap? = null
        if (data == null) {
            showToastById(R.string.info_select_photo_fail)
            return
        }
        val fileUri = data.data
        if (fileUri != null) {
            // decodeFile returns null when the path is absent or cannot be decoded, and that null
            // triggers the extras fallback below.
            fb = BitmapFactory.decodeFile(fileUri.path)
        }
        if (fb == null) {
            val bundle = data.extras
            if (bundle == null || bundle.get("data") !is Bitmap) {
                showToastById(R.string.info_select_photo_fail)
                return
            }
            fb = bundle.get("data") as Bitmap
        }
        ((findViewById<View>(R.id.prefect_info_header)) as RoundImageView).setImageBitmap(fb)
        val bp = fb
        // The save runs off the UI thread, and headerUrl is assigned only after saveBitmap returns
        // on that thread.
        Thread(Runnable {
            val  url= (FileUtlis.getInstance()).saveBitmap(this, "header", bp)
            headerUrl = url
        }).also { headerSave = it }.start()

        if (fb!!.isRecycled) {
            bp!!.recycle()
            fb.recycle()
        }
    }

    /**
     * The menu appears when both camera and read-storage permissions are granted. Otherwise
     * camera, read and write storage are requested under requestCodePermission, and the menu
     * appears once the user grants those two.
     */
    private fun checkPermissions() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            showPhotoMenu()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCodePermission)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestCodePermission && grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) showPhotoMenu()
    }

    private fun showPhotoMenu() {
        // Item 0 is the camera entry and item 1 the album entry, and the listener below depends on
        // that order.
        val dialog = BottomDialogUtil.createBottomMenuDialog(this, arrayListOf("相机拍摄", "相册"))
        BottomDialogUtil.setMenuItemListener(dialog, AdapterView.OnItemClickListener { adapterView, view, position, id ->
            if (position == 0) {
                dialog.dismiss()
                // This file name must match the one onActivityResult passes to cropImageFile.
                MediaUtils.takePhoto(this, getRequestCodeCamera(), "user.jpg")
            } else if (position == 1) {
                dialog.dismiss()
                MediaUtils.openAlbum(this, getRequestCodeAlbum())
            }
        })
    }

    fun isEditMode(): Boolean {
        return authMode == 0
    }

    /**
     * A later screen in the flow can close this one by posting EBFinishPreActivity with isFinish
     * true. Events with false are ignored.
     */
    @Subscribe
    fun onEBFinishPreActivity(finish: EBFinishPreActivity) {
        if (finish.isFinish) {
            this.finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
