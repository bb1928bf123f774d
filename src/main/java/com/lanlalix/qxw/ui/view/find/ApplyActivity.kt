/*
 * Collects a sign-up form for the content whose id arrives in the launching intent, with an
 * optional photo, and posts it to the server. Tapping the image opens a sheet that routes through
 * a permission check to either the gallery or the camera; onActivityResult dispatches on the
 * request code, sends the chosen image through a 1:1 crop, then hands the decoded result to
 * showBitmap. showBitmap compresses and uploads the image off the main thread and stores the
 * returned URL in avatarUrl. The submit button reads avatarUrl and sex at click time, so a photo
 * only goes into the form once its upload has finished.
 */
package com.lanlalix.qxw.ui.view.find

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.fixed.utils.Base64
import com.lanlalix.qxw.Lemon.listener.OnRequestNullListener
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseActivity
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.utils.EncodingUtil
import com.lanlalix.qxw.utils.FileUtlis
import com.lanlalix.qxw.utils.PermissionUtils
import com.lanlalix.qxw.weight.cutheader.callback.OnItemClickListener
import com.lanlalix.qxw.weight.cutheader.util.FileUtils
import com.lanlalix.qxw.weight.cutheader.view.AlertView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_apply.*
import yst.vodjk.library.utils.DataStoreUtil

class ApplyActivity : BaseActivity() {

    /**
     * Keys that initData reads from the launching intent's extras.
     */
    companion object {
        // Intent extra keys
        val Key_ID = "id"
        val Key_Title = "title"
    }

    override fun getLayoutId() = R.layout.activity_apply

    /**
     * The three request codes (camera 0, pick 1, crop 2) must stay distinct, since
     * onActivityResult picks its branch by this value alone.
     */
    private val pickRequestCode = 1//在相册中选择
    private val cropRequestCode = 2
    private val CAMERA_PERMISSION = "android.permission.CAMERA"
    //声明存储权限
    private val STORAGE_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE"
    private val WRITE_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE"
    /**
     * Holds the path of the image to decode after cropping; openCamera sets it to the capture file
     * and cropImage then replaces it with the crop output path.
     */
    private var cropPath: String? = ""
    private val CODE_SUCCESS = 600
    private val CODE_FAILURE = 601
    private val CODE_PENDING = 602
    private val CODE_TIMEOUT = 604
    private val permissionUtils: PermissionUtils by lazy { PermissionUtils(this) }

    private var contentId = ""
    private var title = ""
    private var sex = "1" // 1 女 2 男
    private var imagePath = ""
    /**
     * Stays empty until an avatar upload succeeds, and that empty value is what the form sends as
     * "photo".
     */
    private var avatarUrl = ""

    private var REQUEST_CAMERA = 0

    private var file: File? = null// 照相机拍照得到的图片
    lateinit var photoUri: Uri
    private lateinit var rxPermissions: RxPermissions

    /**
     * If the extras are absent or lack a key, contentId and title keep their empty defaults and
     * the submission is sent with an empty contentId.
     */
    override fun initData() {
        intent.extras?.let {
            contentId = it.getString(Key_ID, "")
            title = it.getString(Key_Title, "")
        }

        rxPermissions = RxPermissions(this)
    }

    @SuppressLint("NewApi")
    override fun initView() {
        et_user_image.setOnClickListener {
            showPickDialog(this@ApplyActivity)
        }
        // Wraps the fields in a one-element JSON array, e.g. [{"name":"…","sex":"1",…,"photo":""}]
        // when no upload has finished yet, and passes its string form to submitSignature.
        btn_login.setOnClickListener {
            var signEntry = JsonObject()
            signEntry.addProperty("name", et_user_name.text.toString())
            signEntry.addProperty("sex", sex)
            signEntry.addProperty("mobile", et_user_phone.text.toString())
            signEntry.addProperty("identity", et_user_id.text.toString())
            signEntry.addProperty("email", et_user_email.text.toString())
            signEntry.addProperty("qq", et_user_qq.text.toString())
            signEntry.addProperty("company", et_user_company.text.toString())
            signEntry.addProperty("job", et_user_job.text.toString())
            signEntry.addProperty("photo", avatarUrl)
            signEntry.addProperty("note", et_user_beizhu.text.toString())
            var signEntries = JsonArray()
            signEntries.add(signEntry)
            val body = signEntries.toString()
            submitSignature(body)
        }
        // The two sex buttons act as a pair: each stores its code and swaps the selected and
        // unselected backgrounds and text colours on both views.
        tv_sex_girl.setOnClickListener {
            sex = "1"
            tv_sex_girl.background = tv_sex_girl.resources.getDrawable(R.drawable.shape_edit_sex_seclect)
            tv_sex_girl.setTextColor(tv_sex_girl.resources.getColor(R.color.color_ffffff))
            tv_sex_boy.background = tv_sex_boy.resources.getDrawable(R.drawable.shape_edit_sex_seclect_no)
            tv_sex_boy.setTextColor(tv_sex_boy.resources.getColor(R.color.color_9b9b9b))

        }
        tv_sex_boy.setOnClickListener {
            sex = "2"
            tv_sex_boy.background = tv_sex_boy.resources.getDrawable(R.drawable.shape_edit_sex_seclect)
            tv_sex_boy.setTextColor(tv_sex_boy.resources.getColor(R.color.color_ffffff))
            tv_sex_girl.background = tv_sex_girl.resources.getDrawable(R.drawable.shape_edit_sex_seclect_no)
            tv_sex_girl.setTextColor(tv_sex_girl.resources.getColor(R.color.color_9b9b9b))
        }

    }

    /**
     * The preview is set on the calling thread right away, while JPEG compression, saving to disk
     * and the upload run on a new thread, so avatarUrl changes some time after the image appears.
     */
    fun showBitmap(bitmap: Bitmap) {
        val fb = bitmap
        et_user_image.setImageBitmap(fb)
        Thread{
            var avatarStr = compressToBase64(fb)
            imagePath = FileUtlis.getInstance().saveBitmap(this, "header", fb)
            uploadAvatarToServer(avatarStr)
        }.start()
        if (bitmap.isRecycled) {
            fb.recycle()
            bitmap.recycle()
        }
    }

    /**
     * Results go to PermissionUtils first and then to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionUtils.handlePermissionResult(requestCode, permissions, grantResults)

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


    }


    /**
     * Position 0 of the action sheet is the gallery and position 1 is the camera; when the
     * permission is not yet granted, the request helpers open the picker or camera only after it
     * is granted.
     */
    fun showPickDialog(context: Context) {
        AlertView(null, null, "取消", null, arrayOf("从手机相册选择", "拍照"), this@ApplyActivity,
                AlertView.Style.ActionSheet, object : OnItemClickListener {
            override fun onItemClick(o: Any?, position: Int) {
                if (position == 0) {

                    if (hasPermission(STORAGE_PERMISSION)) {
                        val intent = Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)//在相册中选择
                        startActivityForResult(intent, pickRequestCode)
                    } else {
                        pickImageFromGallery()
                    }
                } else if (position == 1) {
                    if (hasPermission(CAMERA_PERMISSION)) {
                        openCamera()
                    } else {
                        takePhotoWithPermission()
                    }

                }
            }
        }).show()
    }


    /**
     * 从相册中获取图片
     */
    private fun pickImageFromGallery() {
        // The subscriber gets a single Boolean; on denial nothing happens and no picker is opened.
        rxPermissions.request(STORAGE_PERMISSION)
                .subscribe(Consumer<Boolean> {
                    if (it) {
                        val intent = Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)//在相册中选择
                        startActivityForResult(intent, pickRequestCode)
                    }
                })
    }


    /**
     * 拍照获取图片
     */

    private fun takePhotoWithPermission() {
        // With several permissions, RxPermissions emits true only when all of them are granted, so
        // denying any one of the three keeps the camera closed.
        rxPermissions.request(CAMERA_PERMISSION, STORAGE_PERMISSION, WRITE_STORAGE_PERMISSION)
                .subscribe(Consumer<Boolean> {
                    if (it) openCamera()
                })
    }

    /**
     * 判断是否已授予指定权限

     * @param permission 权限名
     * *
     * @return 6.0以下始终返回 true
     */
    private fun hasPermission(permission: String): Boolean {
        // Runtime permissions exist only from API 23, so on older versions the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                Log.e("checkPermission", "PERMISSION_GRANTED" + ContextCompat.checkSelfPermission(this, permission))
                return true
            } else {
                Log.e("checkPermission", "PERMISSION_DENIED" + ContextCompat.checkSelfPermission(this, permission))
                return false
            }
        } else {
            Log.e("checkPermission", "M以下" + ContextCompat.checkSelfPermission(this, permission))

            return true
        }
    }


    /**
     * Builds a capture target of the form <external storage root>/tempImage/<current millis>.JPEG.
     * When storage is not mounted, file stays null and no camera intent is started.
     */
    fun openCamera() {
        try {
            val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val state = Environment.getExternalStorageState()//获得外存的状态
            val imageRoot = Environment.getExternalStorageDirectory().path
            val imgDirPath = "$imageRoot/tempImage/"
            file = null
            if (Environment.MEDIA_MOUNTED == state) {
                val imgDir = File(imgDirPath)
                if (!imgDir.exists()) {
                    imgDir.mkdirs()
                }
                val timeStamp = System.currentTimeMillis()
                file = File(imgDirPath + timeStamp + ".JPEG")

            }
            if (file != null) {
                cropPath = file!!.path
                //获取 file 的Uri
                photoUri = Uri.fromFile(file)

                /*判断Android版本若是7.0以上 ,选择使用 FileProvider 适配 Uri */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this, "com.lanlalix.qxw.fileProvider", file!!)
                } else {
                    photoUri = Uri.fromFile(file)
                }

                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(imageCaptureIntent, REQUEST_CAMERA)
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // The result code is not examined here; the crop starts only when the capture file
            // exists on disk.
            REQUEST_CAMERA ->
                if (file != null && file!!.exists()) {
                    cropImage(photoUri)//裁剪图片的方法
                }


            // The gallery returns the image as a content URI in data.data, which is handed
            // straight to the crop step.
            pickRequestCode ->
                if (data != null) {
                    //相册选择后直接得到图片Uri
                    val uri = data.data
                    if (uri != null) {
                        cropImage(uri)//裁剪图片的方法
                    }

                }

            cropRequestCode ->
                if (resultCode == RESULT_OK) {
                    // Decodes from cropPath, not from the returned intent, because the crop is
                    // requested with return-data false.
                    if (data != null && cropPath != null && cropPath!!.isNotEmpty()) {
                        val bitmap = BitmapFactory.decodeFile(cropPath)
                        if (bitmap != null) showBitmap(bitmap)
                    }
                }

        }

    }

    /**
     * Launches the system crop action with a 1:1 aspect ratio and a 480x480 output. The name comes
     * from the yyyyMMddhhmmss pattern, which gives a 14-digit stamp such as 20xx…, and ".JPEG" is
     * appended. cropPath is set before the activity starts so the crop branch of onActivityResult
     * can find the file.
     */
    private fun cropImage(uri: Uri) {
        try {
            val dateFormat = SimpleDateFormat("yyyyMMddhhmmss")
            val fileName = dateFormat.format(Date())
            if (!FileUtils.isFileExist(""))
                FileUtils.createDir("")
            val imageUri = Uri.parse("file:///sdcard/formats/" + fileName + ".JPEG")
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            // Read and write grants let the cropping app open the source URI, including
            // FileProvider content URIs from the camera path.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra("crop", "true")
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 480)
            intent.putExtra("outputY", 480)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", false) // no face detection
            intent.putExtra("return-data", false)
            intent.putExtra("fileurl", FileUtils.IMAGE_DIR + fileName
                    + ".JPEG")
            cropPath = FileUtils.IMAGE_DIR + fileName + ".JPEG"

            startActivityForResult(intent, cropRequestCode)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * JPEG quality 40 trades image detail for a smaller Base64 upload body.
     */
    private fun compressToBase64(bit: Bitmap): String {
        val bos = ByteArrayOutputStream()//新建一个字节数组输出流
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos)//将bitmap按JPEG 40%质量压缩，并将压缩后的数据放到bos流中
        val bytes = bos.toByteArray()// 获得输出流中的byte[]
        return Base64.encode(bytes)
    }


    /**
     * Wraps the Base64 text in a data URI ("data:image/jpeg;base64,…") and URL-encodes it before
     * sending it as the "avatar" parameter, using the stored login token.
     */
    private fun uploadAvatarToServer(avatarBase64: String) {

        var parame = hashMapOf<String, Any>()
        var base64Str = EncodingUtil.encodeURIComponent("data:" + "image/jpeg" + ";base64," + avatarBase64)
        parame.put("avatar", base64Str)
        Lemon.post().url(ApiConfig.instance.memberUploadPath)
                .params(parame)
                .token(DataStoreUtil.getInstance(this).getString(RYConfig.instance.tokenValueKey, ""))
                .build().execute(object : OnRequestObjectListener<MemberInfo> {
                    // The avatar field of the returned member record becomes the photo value in
                    // the next form submission.
                    override fun onSuccess(objcet: MemberInfo) {
                        avatarUrl = objcet.avatar
                    }

                    override fun onError(errorCode: Int, message: String) {
                        showToast("图片上传失败!")
                    }
                })

    }


    /**
     * Shows the progress bar, then posts the content id and the JSON array built by the submit
     * button. Both callbacks hide the bar again.
     */
    private fun submitSignature(sign: String) {

        pgbar_login_pro.setVisible()
        var parame = hashMapOf<String, Any>()
        parame.put("contentId", contentId)
        parame.put("signData",sign)


        Lemon.post().url(ApiConfig.instance.activitySignPath)
                .params(parame)
                .token(DataStoreUtil.getInstance(this).getString(RYConfig.instance.tokenValueKey, ""))
                .build().enqueue(object : OnRequestNullListener {
                    override fun onSuccess() {
                        pgbar_login_pro.setGone()
                        // On success the screen is closed before the confirmation toast is shown.
                        closeActivity(this@ApplyActivity)
                        showToast("已报名!")
                    }

                    override fun onError(errorCode: Int, message: String?) {
                        pgbar_login_pro.setGone()
                        // A null error message is shown as an empty toast.
                        showToast(message ?: "")
                    }
                })

    }

}
