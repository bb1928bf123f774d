/*
 * Hosts the app's four tab pages in a pager with a custom tab strip, and at startup sets up a web
 * view, runtime permissions, a stored update record and a cached advertising image. onCreate runs
 * initEnvironment before initViewPager, so the tab titles, permission helper and stored
 * AndroidInfo exist before the tabs are built and the update check runs. EventBus events and image
 * results are sent to pages fetched from vpAdapter by index: 0 is the home page and 3 is the
 * settings page. Photo selection chains system activities: a gallery pick or a camera capture
 * feeds a crop request, and the crop result decodes currentImagePath into the settings page
 * header.
 */
package com.lanlalix.qxw.ui.view

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.lanlalix.qxw.JsSdk.JsInterationObject
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.QXWApplication
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.AndroidInfo
import com.lanlalix.qxw.entity.eb.EBChannalEditer
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.extension.showToastById
import com.lanlalix.qxw.extension.inflateView
import com.lanlalix.qxw.helper.DialogCallBackListener
import com.lanlalix.qxw.ui.view.find.TabFindFragment
import com.lanlalix.qxw.ui.view.home.TabHomeFragment
import com.lanlalix.qxw.ui.view.pic.TabPicFragment
import com.lanlalix.qxw.ui.view.set.TabSetFragment
import com.lanlalix.qxw.utils.FileUtlis
import com.lanlalix.qxw.utils.PermissionUtils
import com.lanlalix.qxw.utils.UpdateApkManager
import com.lanlalix.qxw.utils.statusbar.StatusBarUtil
import com.lanlalix.qxw.utils.statusbar.StatusBarUtilX
import com.lanlalix.qxw.weight.TencentWebView
import com.lanlalix.qxw.weight.UpdateDialogView
import com.lanlalix.qxw.weight.cutheader.callback.OnItemClickListener
import com.lanlalix.qxw.weight.cutheader.util.FileUtils
import com.lanlalix.qxw.weight.cutheader.view.AlertView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import yst.vodjk.library.utils.AppManager
import yst.vodjk.library.utils.AppUtil
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.MD5
import yst.vodjk.library.utils.WeakHandler
import yst.vodjk.library.weight.CustomNotSmoothViewPager

/**
 * Implements the PermissionUtils listener, so the storage request made in initEnvironment reports
 * back through onPermissionGranted or onPermissionDenied.
 */
class MainActivity : AppCompatActivity(), PermissionUtils.onPermissionResultListener {
    private var webView: TencentWebView? = null
    /**
     * Read from DataStoreUtil in initEnvironment, with an empty string as the default, and passed
     * to every finished page by loadTokenScript.
     */
    private var token: String = ""
    private lateinit var vpAdapter: FragmentPagerItemAdapter
    /**
     * createTabView reads this by tab position modulo its size, so its order must match the page
     * order added in initViewPager.
     */
    private val tabIcons by lazy {
        intArrayOf(R.drawable.selector_tab_home, R.drawable.selector_tab_pic,
                R.drawable.selector_tab_find, R.drawable.selector_tab_set)
    }
    private val tabNames by lazy {
        intArrayOf(R.string.tab_home, R.string.tab_pic, R.string.tab_find, R.string.tab_set)
    }
    /**
     * Filled from tabNames in initEnvironment, which runs before initViewPager, and read directly
     * by position. It therefore needs one entry per pager page.
     */
    private val tabTitles = mutableListOf<String>()
    /**
     * Starting at 0 makes the first back press always fall outside the 2000 ms window, so the
     * first press only shows the hint.
     */
    private var lastBackPressTime: Long = 0L
    private lateinit var confirmDialog: UpdateDialogView
    private var androidInfo: AndroidInfo? = null
    private val reservedRequestCode1: Int = 600
    private val reservedRequestCode2: Int = 601
    private val reservedRequestCode3: Int = 602
    private val reservedRequestCode4: Int = 604
    /**
     * Assigned in openCamera whenever tempImageFile is non-null. The camera branch of
     * onActivityResult reads it only after checking tempImageFile, so it is initialized by then.
     */
    lateinit var photoUri:Uri
    private val permissionCamera = Manifest.permission.CAMERA
    private val permissionReadStorage = Manifest.permission.READ_EXTERNAL_STORAGE
    private val permissionWriteStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE

    private val permissionUtils by lazy { PermissionUtils(this) }
    /**
     * onActivityResult tells the three flows apart by these values (0, 1 and 2), so they must stay
     * distinct.
     */
    private var cameraRequestCode = 0
    private val pickRequestCode = 1
    private val cropRequestCode = 2
    /**
     * Reset to null at the start of each openCamera call, and non-null only when external storage
     * is mounted.
     */
    private var tempImageFile: File? = null
    /**
     * Holds the camera file path first, then is overwritten by cropImage with the crop output
     * path. The crop branch of onActivityResult decodes whatever path it holds last.
     */
    private var currentImagePath: String? = ""
    private lateinit var rxPermissions: RxPermissions

    /**
     * initEnvironment must come first: initViewPager reads tabTitles and androidInfo, which it
     * fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initEnvironment()
        initViewPager()
    }

    private fun initEnvironment() {
        // baseUrl is declared further down, but property initializers run at construction, so it
        // already holds its value here.
        webView = createWebView().apply {
            bindUrl(baseUrl)
        }
        rxPermissions = RxPermissions(this)
        // With a null callback, nothing in this class waits for or reacts to the outcome of the
        // initialization.
        QbSdk.initX5Environment(this, null)
        //EventBus
        EventBus.getDefault().register(this)
        // Paired with removeActivity in onDestroy. finishAllActivity in onKeyDown relies on this
        // registration to close this activity.
        AppManager.getInstance().addActivity(this)
        StatusBarUtil.setFitsSystemWindows(this, false)
        // 获取状态栏的高度
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        // This is the same colour that onTabClicked sets for tab 0, so the status bar matches the
        // home tab that shows first.
        StatusBarUtilX.setStatusBarColor(this, 0xC30D23, 0)
        tabNames.forEach {
            tabTitles.add(getString(it))
        }

        // The safe cast turns a missing record, or one of another type, into null, and
        // showUpdateIfNeeded then shows nothing.
        androidInfo = DataStoreUtil.getInstance(QXWApplication.getAppContext()).loadObject(RYConfig.versionKey) as? AndroidInfo
        // A grant reaches onPermissionGranted, which starts cacheCompanyPic. The image cache
        // therefore depends on this storage request.
        permissionUtils.setResultListener(this).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        token = DataStoreUtil.getInstance(this).getString(RYConfig.tokenValueKey, "")
    }

    var baseUrl = "https://m.qx162.com"
        private set
    /**
     * Public to read and privately set. It stays 0 until initEnvironment measures the status bar.
     */
    var statusBarHeight: Int = 0
        private set

    private fun initViewPager() {
        cvp_main.apply {
            // The order of these pages fixes the indices used by getPage elsewhere: 0 for
            // TabHomeFragment and 3 for TabSetFragment.
            vpAdapter = FragmentPagerItemAdapter(supportFragmentManager, FragmentPagerItems.with(this@MainActivity)
                    .add(R.string.tab_home, TabHomeFragment::class.java)
                    .add(R.string.tab_pic, TabPicFragment::class.java)
                    .add(R.string.tab_find, TabFindFragment::class.java)
                    .add(R.string.tab_set, TabSetFragment::class.java)
                    .create())
            // Setting the limit to the page count (4) keeps every page alive next to the current
            // one, so later getPage lookups find fragments that exist.
            offscreenPageLimit = vpAdapter.count
            adapter = vpAdapter
            setCanScroll(false)
        }


        stl_main.apply {
            //CustomTabProvider 定制TabView
            setCustomTabView(object : SmartTabLayout.TabProvider {
                override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {

                    // Inflated without attaching, because SmartTabLayout adds the returned view to
                    // the strip itself.
                    return container.inflateView(this@MainActivity, R.layout.view_tab_icon, false)
                            .also {
                                it.findViewById<ImageView>(R.id.iv_tab_icon).setBackgroundResource(tabIcons[position % tabIcons.size])
                                it.findViewById<TextView>(R.id.tv_tab_name).text = tabTitles[position]
                            }
                }

            })

            setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
                override fun onTabClicked(position: Int) {


                    // Only the home tab uses the colour set at startup. Every other tab switches
                    // to the second colour.
                    if (position == 0) {
                        //首页
                        StatusBarUtilX.setStatusBarColor(this@MainActivity, 0xC30D23, 0)
                    } else {
                        StatusBarUtilX.setStatusBarColor(this@MainActivity, 0x20000000, 0)
                    }
                }
            })
            // SmartTabLayout builds its tab views when setViewPager is called, so the custom tab
            // provider and click listener must be set before this call.
            setViewPager(cvp_main)
        }
        //更新检查
        showUpdateIfNeeded()
    }

    /**
     * Derives a file name from the MD5 of the stored image URL and downloads the image only when
     * FileUtlis cannot load a bitmap under that name. A stored empty URL skips everything. The
     * download runs on a plain background thread, and nothing here waits for it or handles its
     * result.
     */
    private fun cacheCompanyPic() {
        //缓存图片到本地
        var companyImgUrl = DataStoreUtil.getInstance(this).getString(RYConfig.adImageKey, "")
        if (companyImgUrl.isNotEmpty()) {
            var fileName = MD5.getMD5(companyImgUrl)
            val fileUtlis = FileUtlis.getInstance()
            val picFile = fileUtlis.loadBitmap(fileName)
            if (picFile == null) {
                //如果是空就下载
                Thread(Runnable { fileUtlis.saveImageFromUrl(this@MainActivity, companyImgUrl) }).start()
            }
        }
    }

    /**
     * Undoes the registrations made in initEnvironment and releases the web view created there.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().removeActivity(this)
        EventBus.getDefault().unregister(this)
        webView?.destroy()
    }

    /**
     * Sent by EventBus on login. The result of getPage(3) is cast to TabSetFragment, so page 3
     * must stay the settings page.
     */
    @Subscribe
    fun onEBLoginSuccess(info: MemberInfo) {
        vpAdapter.getPage(3).let {
            (it as TabSetFragment).updateInfo(info)
        }
    }

    private fun showUpdateIfNeeded() {
        androidInfo?.let {
            showUpdateDialog(it)
        }
    }

    /**
     * Shared between showUpdateDialog and its dialog callbacks. remoteVersionCode stays 0 when
     * info.version is empty, so the remote-newer test fails and no dialog is shown.
     */
    private var remoteVersionCode = 0
    private var description = ""
    private var forceUpdate = false

    /**
     * Compares the installed version with the remote one and shows the dialog only when the remote
     * one is newer. The update is forced when the installed version is below info.lowestid.
     */
    private fun showUpdateDialog(info: AndroidInfo) {

        description = if (TextUtils.isEmpty(info.description)) {
            getString(R.string.have_versions)
        } else {
            info.description
        }
        //版本判断
        var localVersion = versionCode(AppUtil.getVersionName(this))

        if (!TextUtils.isEmpty(info.version)) {
            remoteVersionCode = versionCode(info.version)
        }
        // For example, installed "1.2.0" gives 1002000 and remote "1.3" gives 1003000, so the
        // dialog shows. With lowestid "1.2.5", 1002005 is greater than 1002000, so forceUpdate
        // becomes true.
        if (remoteVersionCode > localVersion) {
            forceUpdate = false
            if (!TextUtils.isEmpty(info.lowestid)) {
                var minVersion = versionCode(info.lowestid)
                //当前安装软件小于最低版本 强制更新，
                forceUpdate = localVersion < minVersion
            }
            // Both callbacks dismiss the dialog. The positive one then downloads from info.url,
            // passing on the same forceUpdate flag that the dialog was built with.
            confirmDialog = UpdateDialogView(this, description, forceUpdate, object : DialogCallBackListener {
                override fun onPositive() {
                    confirmDialog.dismiss()
                    UpdateApkManager(this@MainActivity, info.url)
                            .setForceUpdate(forceUpdate)
                            .startDownload()
                }

                override fun onNegative() {
                    confirmDialog.dismiss()
                }
            })
            confirmDialog.show()

        }
    }

    //版本号按段比较：前三段各取开头的数字（缺的段为 0），每段占三位
    private fun versionCode(versionName: String): Int {
        // Example: "2.10.3" becomes 2, then 2010, then 2010003. "1.2" is padded to 1002000.
        // "3.0-beta" keeps only the leading digits and gives 3000000. Three segments of at most
        // three digits stay at or below 999999999, within Int range.
        return (versionName.split(".") + listOf("0", "0", "0")).take(3)
                .fold(0) { code, part -> code * 1000 + (part.takeWhile { it.isDigit() }.take(3).toIntOrNull() ?: 0) }
    }

    /**
     * A second back press within 2000 ms of the first closes every registered activity and ends
     * the process. Returning true consumes the key, so the default back handling never finishes
     * this activity alone.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                AppManager.getInstance().finishAllActivity()
                System.exit(0)
            } else {
                showToastById(R.string.press_again)
                lastBackPressTime = System.currentTimeMillis()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onEBUpdateNavData(editer: EBChannalEditer) {
        vpAdapter.getPage(0).let {
            (it as TabHomeFragment).onEBUpdateNavData(editer)
        }

    }

    override fun onResume() {
        // The flag lives in the companion object, so it is shared by every MainActivity instance
        // and is set before the superclass call.
        setResumed(true)
        super.onResume()
    }

    override fun onPause() {
        setResumed(false)
        super.onPause()

    }


    /**
     * A denied storage request skips cacheCompanyPic, and no other action is taken.
     */
    override fun onPermissionDenied() {

    }

    override fun onPermissionGranted() {

        cacheCompanyPic()

    }

    /**
     * PermissionUtils needs these results to call its listener. The super call still delivers
     * results to fragments, such as the ones RxPermissions uses.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissionUtils.handlePermissionResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Item 0 opens the gallery and item 1 opens the camera. When the permission is already
     * granted, the action starts at once; otherwise it goes through RxPermissions first.
     */
    fun showPhotoPicker(context: Context) {
        var alertView = AlertView(null, null, "取消", null,
                kotlin.arrayOf("从手机相册选择", "拍照"),
                this, AlertView.Style.ActionSheet, OnItemClickListener { o, position ->
            if (position == 0) {
                // 从相册选择
                if (hasPermission(permissionReadStorage)) {
                    // 有访问相册的权限
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, pickRequestCode)
                } else {
                    pickImageFromGallery()
                }
            } else if (position == 1) {
                //拍照
                if (hasPermission(permissionCamera)) {
                    openCamera()
                } else {
                    requestCameraPermissions()
                }
            }
        })
        alertView.show()


    }

    @SuppressLint("CheckResult")
    private fun pickImageFromGallery() {
        // The subscription launches the same pick intent only on a grant. A denial does nothing.
        rxPermissions.request(permissionReadStorage).subscribe {
            if (it) {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(intent, pickRequestCode)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermissions() {

        // RxPermissions emits true only when all three permissions are granted, so the camera
        // opens only then.
        rxPermissions.request(permissionCamera, permissionReadStorage, permissionWriteStorage)
                .subscribe {
                    if (it) {
                        openCamera()
                    }
                }
    }

    /**
     * Below API 23, permissions are granted at install time, so the method returns true without
     * asking. From API 23 it reports the current runtime grant state.
     */
    private fun hasPermission(permission: String): Boolean {
        var result: Boolean
        if (Build.VERSION.SDK_INT >= 23) {
            //版本在6.0以上的处理
            var permissionState = ContextCompat.checkSelfPermission(this, permission)
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                //已授权
                Log.e("checkPermission", "PERMISSION_GRANTED" + ContextCompat.checkSelfPermission(this, permission))
                result = true
            } else {
                Log.e("checkPermission", "PERMISSION_DENIED" + ContextCompat.checkSelfPermission(this, permission))
                //未授权
                result = false

            }
        } else {
            //版本在6.0以下的处理
            Log.e("checkPermission", "M以下" + ContextCompat.checkSelfPermission(this, permission))
            result = true

        }

        return result
    }

    /**
     * Builds a timestamp-named JPEG path under a tempImage folder in external storage and starts
     * the camera only when storage is mounted. Any exception is caught and only printed, so the
     * user sees nothing happen.
     */
    fun openCamera() {
        try { // obtain open camera
            var openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val sdcardState = Environment.getExternalStorageState()
            val sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/"
            tempImageFile = null
            if (Environment.MEDIA_MOUNTED == sdcardState) {
                val fileDir = File(sdcardPathDir)
                if (!fileDir.exists()) {
                    fileDir.mkdirs()
                }
                val timeStamp = System.currentTimeMillis()
                tempImageFile = File(sdcardPathDir + timeStamp + ".JPEG")
            }
            if (tempImageFile != null) {
                currentImagePath = tempImageFile!!.path
                photoUri = Uri.fromFile(tempImageFile)
                if (Build.VERSION.SDK_INT >= 24) {
                    //7.0の处理
                    photoUri = FileProvider.getUriForFile(
                            this,
                            "com.lanlalix.qxw.fileProvider",
                            tempImageFile!!)
                } else {
                    //7.0以下の处理
                    photoUri = Uri.fromFile(tempImageFile)
                }
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

                startActivityForResult(openCameraIntent, cameraRequestCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The camera branch does not check resultCode. It goes ahead only if the capture file exists,
     * and then crops through photoUri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == cameraRequestCode) {
            if (tempImageFile != null) {
                if (tempImageFile!!.exists()) {
                    cropImage(photoUri)
                }
            }
        } else if (requestCode == pickRequestCode) {//相册选择返回

            if (data != null) {
                var uri = data.data
                if (uri != null) {
                    cropImage(uri)
                }
            }
        } else if (requestCode == cropRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (currentImagePath != null && currentImagePath!!.length > 0) {
                        // currentImagePath holds the crop output path set by cropImage. The
                        // decoded bitmap is given to the settings page, which the cast requires at
                        // index 3.
                        val bitmap = BitmapFactory.decodeFile(currentImagePath)
                        (vpAdapter.getPage(3) as TabSetFragment).updateHeader(bitmap)
                    }
                }
            }
        }
    }

    /**
     * Starts the system crop activity with a square 480x480 JPEG output. Because return-data is
     * false, the result is read from a file path rather than from the returned intent. The
     * timestamp name is also stored in currentImagePath for onActivityResult.
     */
    private fun cropImage(uri: Uri) {
        try {
            val sDateFormat = SimpleDateFormat("yyyyMMddhhmmss")
            val address = sDateFormat.format(Date())
            if (!FileUtils.isFileExist("")) FileUtils.createDir("")
            val imageUri = Uri.parse("file:///sdcard/formats/$address.JPEG")
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            // The read and write grants let the crop activity open content URIs, such as the
            // FileProvider URI from openCamera.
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
            intent.putExtra("fileurl", FileUtils.IMAGE_DIR + address + ".JPEG")
            currentImagePath = FileUtils.IMAGE_DIR + address + ".JPEG"
            startActivityForResult(intent, cropRequestCode)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }



    private fun createWebView(): TencentWebView {
        return TencentWebView(this).apply {
            // Message 100 shows msg.obj as a toast. All other message codes are ignored but still
            // count as handled.
            var wHandler = WeakHandler(object : Handler.Callback {
                override fun handleMessage(msg: Message): Boolean {
                    when (msg.what) {
                        100 -> this@MainActivity.showToast(msg.obj.toString())
                    }
                    return true
                }
            })
            // Page scripts reach JsInterationObject under the name "callBack", and it can post
            // messages to wHandler.
            addJavascriptInterface(JsInterationObject(wHandler, this@MainActivity), "callBack")

            setWebViewClient(object : WebViewClient() {
                @SuppressLint("NewApi")
                @TargetApi(21)
                override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {

                    // Returning true for every URL tells the web view the host handled it, so the
                    // view loads no link navigation by itself.
                    return true
                }

                override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError)
                    // Cancelling stops the load whenever a certificate error occurs.
                    sslErrorHandler.cancel()
                }

                // After each page finishes, this binds baseUrl to the view again and then passes
                // the stored token to the page.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@MainActivity.webView?.bindUrl(baseUrl)
                    view?.let {
                        loadTokenScript(it)
                    }
                }
            })
        }

    }

    private fun loadTokenScript(view: WebView) {
        // Calls the page function chuli with the token as a double-quoted string, using a
        // javascript: URL.
        view.loadUrl("javascript:chuli(\"$token\")")
    }

    /**
     * These values belong to the class, not to an instance, so every MainActivity instance and all
     * outside callers share them.
     */
    companion object {
        // whether a MainActivity is currently in the foreground
        private var resumed: Boolean = false
        fun setResumed(value: Boolean) {
            resumed = value
        }

        fun isResumed(): Boolean {
            return resumed
        }

        private var messageReceivedAction = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
        fun getMessageReceivedAction(): String {
            return messageReceivedAction
        }

        private var messageKey = "message"
        private val titleKey = "title"
        fun getMessageKey(): String {
            return messageKey
        }

        private var extrasKey = "extras"
        fun getExtrasKey(): String {
            return extrasKey
        }

    }
}
