/*
 * Lets the user edit the member profile fields and pick a new avatar, then saves them through
 * DetailInfoPresenter. initData builds memberInfo from the stored profile or from the intent
 * extra, and initView fills the form from it and wires the save button. The photo path runs
 * checkPermissions → showPhotoMenu → camera or gallery result → crop → handlePhotoResult, which
 * writes the bitmap to a file on a worker thread and puts its path in memberInfo.localHeaer.
 * Saving waits for that thread, then calls saveMemberInfo or submitInfo, and showData stores the
 * result, posts events and closes the screen.
 */
package com.lanlalix.qxw.ui.view.set.meber

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseDataBindingActivity
import com.lanlalix.qxw.base.QXWApplication
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.databinding.BaseMemberInfo
import com.lanlalix.qxw.entity.eb.EBFinishPreActivity
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.getTrimmedText
import com.lanlalix.qxw.extension.loadImage
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.extension.showToastById
import com.lanlalix.qxw.helper.Clicker
import com.lanlalix.qxw.ui.bridge.set.DetailInfoView
import com.lanlalix.qxw.ui.presenter.set.DetailInfoPresenter
import com.lanlalix.qxw.utils.BottomDialogUtil
import com.lanlalix.qxw.utils.FileUtlis
import com.lanlalix.qxw.utils.MediaUtils

import kotlinx.android.synthetic.main.activity_detail_info.*

import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.GlideCacheUtil

import org.greenrobot.eventbus.EventBus

class DetailInfoActivity : BaseDataBindingActivity(), Clicker, DetailInfoView<MemberInfo> {

    companion object {
        /**
         * Key under which callers put a serializable MemberInfo in the intent extras; initData
         * reads it back with the same key.
         */
        val bundleKey = "info"
    }

    private var memberInfo: MemberInfo? = null
    /**
     * Profile loaded from DataStoreUtil under RYConfig.memberInfoKey; its userAuth goes to the
     * presenter and its avatar is shown when no local header has been picked.
     */
    private var savedMemberInfo: MemberInfo? = null
    /**
     * A camera or gallery result does not give the final image; both start a crop with
     * cropRequestCode, and only the crop result is decoded.
     */
    val cameraRequestCode = 600
    val galleryRequestCode = 601
    private val cropRequestCode = 602
    private val permissionRequestCode = 604
    private var headerPath = ""
    /**
     * Set by onAvatarUploaded; when non-empty it replaces the avatar of the object that showData
     * saves and posts.
     */
    private var avatarUrl: String = ""
    /**
     * Thread that writes the cropped header file; the save button joins it so localHeaer is set
     * before the presenter call is chosen.
     */
    private var headerSave: Thread? = null

    override fun initData() {
        val stored = DataStoreUtil.getInstance(this@DetailInfoActivity).loadObject(RYConfig.memberInfoKey)
        if (stored is MemberInfo) {
            savedMemberInfo = stored
            (presenter as DetailInfoPresenter).setAuth(savedMemberInfo!!.userAuth)
            // A new MemberInfo built from the stored fields, so edits on this screen change this
            // object and not savedMemberInfo.
            memberInfo = MemberInfo("",
                    savedMemberInfo!!.nickName,
                    savedMemberInfo!!.company, savedMemberInfo!!.position,
                    savedMemberInfo!!.email, savedMemberInfo!!.userAddress)
        }
        // A bundle replaces memberInfo even when a stored profile exists, and leaves it null if
        // the entry is missing or is not a MemberInfo.
        val bundle = intent.extras
        if (bundle != null) {
            memberInfo = bundle.getSerializable(bundleKey) as? MemberInfo
        }
    }

    override fun initView() {
        // Only non-blank trimmed fields overwrite, so a cleared field keeps its old value; for
        // example an email box holding "  " trims to empty and the email is left unchanged.
        tv_vtb_textbtn.setOnClickListener {
            if (memberInfo != null) {
                if (isFieldFilled(ed_user_name)) memberInfo!!.nickName = ed_user_name.getTrimmedText()
                if (isFieldFilled(ed_user_adress)) memberInfo!!.userAddress = ed_user_adress.getTrimmedText()
                if (isFieldFilled(ed_user_job)) memberInfo!!.position = ed_user_job.getTrimmedText()
                if (isFieldFilled(ed_user_company)) memberInfo!!.company = ed_user_company.getTrimmedText()
                if (isFieldFilled(ed_user_email)) memberInfo!!.email = ed_user_email.getTrimmedText()
                pgbar_login_pro.setVisible()
                // Waits for the header file to be written; with no photo picked headerSave is null
                // and this is skipped.
                headerSave?.join()
                // With no local header only the fields go to saveMemberInfo; otherwise submitInfo
                // receives the object that carries the local file path.
                if (memberInfo!!.localHeaer.isEmpty())
                    (presenter as DetailInfoPresenter).saveMemberInfo(memberInfo!!)
                else (presenter as DetailInfoPresenter).submitInfo(memberInfo!!)
            }
        }
        (binding as BaseMemberInfo).setMemberInfo(memberInfo)
        (binding as BaseMemberInfo).setClicker(this@DetailInfoActivity)
        if (memberInfo != null) {
            // The nickname is shown first, falling back to username when the nickname is empty,
            // with the cursor placed at the end of the text.
            if (TextUtils.isEmpty(memberInfo!!.nickName)) {
                if (!TextUtils.isEmpty(memberInfo!!.username)) {
                    ed_user_name.setText(memberInfo!!.username)
                    ed_user_name.setSelection(memberInfo!!.username.length)
                }
            } else if (!TextUtils.isEmpty(memberInfo!!.nickName)) {
                ed_user_name.setText(memberInfo!!.nickName)
                ed_user_name.setSelection(memberInfo!!.nickName.length)
            }
        }
        if (memberInfo != null) {
            // Without a local file the stored avatar URL is loaded, with head_other as placeholder
            // and error image; with one, the file is decoded directly.
            if (memberInfo!!.localHeaer.isEmpty())
                base_header.loadImage(this@DetailInfoActivity, savedMemberInfo?.avatar ?: "", R.mipmap.head_other, R.mipmap.head_other)
            else {
                val photoImage = BitmapFactory.decodeFile(memberInfo!!.localHeaer)
                base_header.setImageBitmap(photoImage)
            }
        }
        fragment_takepic.setOnClickListener {
            checkPermissions()
        }
    }

    /**
     * Clicker callback from the binding: closes the screen, deletes the stored profile and posts a
     * MemberInfo built from (false, true).
     */
    override fun onClick(v: View?) {
        finish()
        DataStoreUtil.getInstance(this@DetailInfoActivity).deleteFile(RYConfig.memberInfoKey)
        EventBus.getDefault().post(MemberInfo(false, true))
    }


    override fun getLayoutId() = R.layout.activity_detail_info

    override fun createPresenter(): DetailInfoPresenter = DetailInfoPresenter()

    /**
     * Success path from the presenter: hides progress, applies any uploaded avatar URL, stores t
     * under the same key initData reads, posts it and EBFinishPreActivity(true), then finishes.
     */
    override fun showData(t: MemberInfo) {
        pgbar_login_pro.setGone()
        if(!TextUtils.isEmpty(this.avatarUrl)) t.avatar = this.avatarUrl
        DataStoreUtil.getInstance(this@DetailInfoActivity).saveObject(RYConfig.memberInfoKey, t)
        EventBus.getDefault().post(t)
        EventBus.getDefault().post(EBFinishPreActivity(true))
        finish()
    }

    /**
     * msg and state are not used; every failure shows the same toast and hides progress.
     */
    override fun showErrorMessage(msg: String, state: Int) {
        pgbar_login_pro.setGone()
        showToast("保存消息失败!")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancel, is ignored. The camera branch crops
        // "user.jpg", the file name that showPhotoMenu passes to takePhoto.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                MediaUtils.cropImageFile(this@DetailInfoActivity, cropRequestCode, "user.jpg")
            } else if (requestCode == galleryRequestCode) {
                MediaUtils.cropImageUri(this@DetailInfoActivity, cropRequestCode, data?.data)
            } else if (requestCode == cropRequestCode) {
                handlePhotoResult(data)
            }
        }
    }

    private fun handlePhotoResult(data: Intent?) {
        if (data == null) {
            showToastById(R.string.info_select_photo_fail)
        } else {
            // Tries a file decoded from the returned URI path first, then a Bitmap under the
            // "data" extra; a toast is shown if neither gives one.
            var bitmap: Bitmap? =
                    data.data?.let { BitmapFactory.decodeFile(it.path) }
            if (bitmap == null) {
                val extras = data.extras
                if (extras == null) {
                    showToastById(R.string.info_select_photo_fail)
                    return
                }
                bitmap = extras?.get("data") as? Bitmap
            }
            if (bitmap == null) {
                showToastById(R.string.info_select_photo_fail)
            } else {
                val fb = bitmap
                base_header.setImageBitmap(fb)
                // Save the picked header image to a file off the main thread
                Thread(Runnable {
                    // Assigned on the worker thread; the save handler reads localHeaer only after
                    // joining this thread.
                    headerPath = FileUtlis.getInstance().saveBitmap(this@DetailInfoActivity, "header", fb)
                    memberInfo?.localHeaer = headerPath
                }).also { headerSave = it }.start()
                val recycled = bitmap!!.isRecycled
                if (recycled) {
                    fb.recycle()
                    bitmap.recycle()
                }
            }

        }
    }

    private fun checkPermissions() {
        // The menu opens only when both CAMERA and READ_EXTERNAL_STORAGE are already granted;
        // otherwise all three permissions are requested and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPhotoMenu()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first two results, camera and read storage, must be granted; the write-storage
        // result is not checked.
        if (requestCode == permissionRequestCode && grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) showPhotoMenu()
    }

    private fun showPhotoMenu() {
        // Position 0 takes a photo with cameraRequestCode, position 1 opens the album with
        // galleryRequestCode; the dialog is dismissed first in both cases.
        val menuDialog = BottomDialogUtil.createBottomMenuDialog(this@DetailInfoActivity, arrayListOf("相机拍摄", "相册"))
        BottomDialogUtil.setMenuItemListener(menuDialog, AdapterView.OnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> {
                    menuDialog.dismiss()
                    MediaUtils.takePhoto(this@DetailInfoActivity, cameraRequestCode, "user.jpg")
                }
                1 -> {
                    menuDialog.dismiss()
                    MediaUtils.openAlbum(this@DetailInfoActivity, galleryRequestCode)
                }
            }
        })
    }

    /**
     * Clears Glide's image cache with the application context and keeps the URL for showData.
     */
    override fun onAvatarUploaded(url: String) {
        val glideCacheUtil = GlideCacheUtil.getInstance()
        glideCacheUtil.clearImageCache(QXWApplication.getAppContext())
        avatarUrl = url
    }

    /**
     * True when the field has text after trimming; whitespace-only input counts as empty.
     */
    fun isFieldFilled(ed: EditText) = !TextUtils.isEmpty(ed.getTrimmedText())
}
