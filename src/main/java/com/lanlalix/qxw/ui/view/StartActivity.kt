/*
 * Runs the launch screen: it may show an ad cached from an earlier launch, asks the server for
 * fresh splash data, then opens MainActivity. When an ad image URL is stored, showAdImage sets
 * adShown and starts a one-second countdown on mHandler that ends in goToMain, and the network
 * reply only refreshes the stored ad data. Without a stored ad, the request's success or error
 * drives navigation itself. onDestroy clears both handlers so that no pending step runs
 * afterwards.
 */
package com.lanlalix.qxw.ui.view

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.lanlalix.qxw.R
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.base.BaseActivity
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.StartInfo
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity
import com.lanlalix.qxw.utils.FileUtlis
import com.lanlalix.qxw.utils.PermissionUtils

import kotlinx.android.synthetic.main.activity_start.*

import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.MD5
import yst.vodjk.library.utils.glide.GlideLoader

/**
 * Description:启动页
 */
class StartActivity : BaseActivity(), PermissionUtils.onPermissionResultListener {

    private val permissionUtils by lazy { PermissionUtils(this) }
    private val fileUtlis by lazy { FileUtlis.getInstance() }
    /**
     * Carries only the two-second delay after a successful request, while the countdown runs on
     * mHandler, so clearing one leaves the other untouched.
     */
    private val handler = Handler()
    /**
     * Seconds left on the ad countdown; showAdBitmap may replace the default 3 with the stored
     * duration before it is first displayed.
     */
    private var countdown = 3
    /**
     * Once an ad is on screen, both request callbacks leave navigation to the countdown.
     */
    private var adShown = false


    /**
     * handler类接受数据
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    countdown--
                    tv_start_count.text = "$countdown"
                    // Trace with countdown 3: ticks at 1s, 2s and 3s show 2, 1 and 0, and the
                    // third tick calls goToMain instead of reposting.
                    if (countdown > 0) {
                        val message = obtainMessage(1)
                        sendMessageDelayed(message, 1000)
                    } else {
                        goToMain()
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_start

    override fun initView() {
        // The location permission request does not affect the splash flow, because both result
        // callbacks are empty.
        permissionUtils.setResultListener(this).requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    override fun initData() {
        showSplash()
    }

    private fun showSplash() {
        setTitleBarVisible(false)
        // 先查看本地有没有广告图片，有的话显示3秒请求网络，没有就直接显示2秒请求网络
        val adImage = DataStoreUtil.getInstance(this).getString(RYConfig.adImageKey, "")
        if (adImage.isNotEmpty()) {
            showAdImage(adImage)
        }
        // Sent even when an ad is shown, so the stored ad data is refreshed for the next launch.
        requestSplashInfo()
    }

    /**
     * 请求启动页广告信息
     */
    private fun requestSplashInfo() {
        val parame = HashMap<String, Any>()
        parame["app"] = "mobile"
        parame["action"] = "splash"
        parame["controller"] = "index"
        parame["systemname"] = "android"
        // The screen size is sent as fixed 720 by 1280 values, not read from the device.
        parame["screenwidth"] = 720
        parame["screen_height"] = 1280
        Lemon.get().url(ApiConfig.indexPhpQueryPath)
                .params(parame)
                .useCache(true)
                .build()
                .execute(object : OnRequestObjectListener<StartInfo> {
                    // With no ad showing there is nothing to wait for, so a failure goes straight
                    // to MainActivity.
                    override fun onError(errorCode: Int, message: String) {
                        if (!adShown) {
                            goToMain()
                        }
                    }

                    // A null body skips storing but still reaches the navigation step below.
                    override fun onSuccess(info: StartInfo?) {
                        info?.let {
                            DataStoreUtil.getInstance(this@StartActivity).saveObject(RYConfig.versionKey, it.app)
                            DataStoreUtil.getInstance(this@StartActivity).putString(RYConfig.adUrlKey, it.adlink)
                            DataStoreUtil.getInstance(this@StartActivity).putString(RYConfig.adImageKey, it.image)
                            DataStoreUtil.getInstance(this@StartActivity).putInt(RYConfig.adTimeKey, it.screen_duration)
                        }
                        if (!adShown) {
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    goToMain()
                                }
                            }, 2000)
                        }
                    }
                })
    }

    override fun onDestroy() {
        // Drops the pending two-second navigation and any countdown tick, so neither can start
        // MainActivity after destruction.
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun showAdImage(image: String) {
        // 第一步: 读取广告大图本地缓存，没有的话请求新的广告大图
        val picName = MD5.getMD5(image)
        val companyPic = fileUtlis.loadBitmap(picName)
        if (companyPic != null) {
            showAdBitmap(companyPic)
        } else {
            // 请求网络
            GlideLoader.loadImage(this,iv_ad,image,R.mipmap.bg_pic,R.mipmap.bg_pic)
        }
        // 第二步 显示跳过和计数
        adShown = true
        llt_start_count.setVisible()
        llt_start_count.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                // Removing pending ticks prevents handleMessage from calling goToMain a second
                // time.
                mHandler.removeCallbacksAndMessages(null)
                goToMain()
            }
        })
        tv_start_count.text = "$countdown"
        val msg = Message()
        msg.what = 1
        // The first tick fires one second after the initial value appears, and handleMessage
        // reposts each later tick.
        mHandler.sendMessageDelayed(msg, 1000)
    }

    private fun showAdBitmap(companyPic: Bitmap) {
        iv_ad.setImageBitmap(companyPic)
        val url = DataStoreUtil.getInstance(this).getString(RYConfig.adUrlKey, "")
        // Uses the duration saved by the last successful request, or 3 when none was saved.
        countdown = DataStoreUtil.getInstance(this).getInt(RYConfig.adTimeKey, 3)
        // The ad is clickable only when a link was stored.
        if (!TextUtils.isEmpty(url)) {
            iv_ad.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    mHandler.removeCallbacksAndMessages(null)
                    val bundle = Bundle()
                    bundle.putString(DetailLinkActivity.urlKey, url)
                    val intent = Intent(this@StartActivity, DetailLinkActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    // With the countdown cleared, goToMain is not reached on this path.
                    this@StartActivity.closeActivity(this@StartActivity)
                }
            })
        }
    }

    fun goToMain() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        closeActivity(this)
    }

    /****************************************权限处理部分*****************************************/

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionUtils.handlePermissionResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPermissionGranted() {

    }

    override fun onPermissionDenied() {

    }
}
