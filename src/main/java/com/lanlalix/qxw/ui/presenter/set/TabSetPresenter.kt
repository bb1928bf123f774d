/*
 * Backs a settings screen that reports and clears local caches, uploads a new avatar and renames
 * the user. The avatar and nickname requests are authorised with the token stored under
 * RYConfig.tokenValueKey. Their failures show fixed messages instead of the server's text.
 * bitmapToBase64 produces a Base64 string of the kind uploadAvatar accepts.
 */
package com.lanlalix.qxw.ui.presenter.set

import android.content.Context
import android.graphics.Bitmap
import com.facebook.drawee.backends.pipeline.Fresco
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.fixed.utils.Base64
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.ui.bridge.set.TabSetView
import com.lanlalix.qxw.utils.EncodingUtil
import com.lanlalix.qxw.utils.FileUtlis
import java.io.ByteArrayOutputStream
import java.io.File
import yst.vodjk.library.utils.DataCleanManager
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.GlideCacheUtil

class TabSetPresenter(private val mContext: Context) : MvpBasePresenter<TabSetView>() {
    /**
     * Adds the sizes of four cache folders and formats the total. Any exception returns the
     * default "0.0k" and drops the partial sum.
     */
    fun getCacheSize(): String {
        var strCache = "0.0k"
        try {
            val picassoCache = DataCleanManager.getFolderSize(File(mContext.cacheDir.toString() + "/picasso-cache"))
            val imageCache = DataCleanManager.getFolderSize(File(mContext.cacheDir.toString() + "/image_cache"))
            val fileUtlis = FileUtlis.getInstance()
            val imgCache = DataCleanManager.getFolderSize(File(fileUtlis.imageDir))
            val htmlCache = DataCleanManager.getFolderSize(File(fileUtlis.htmlDir))
            strCache = DataCleanManager.getFormatSize(picassoCache + imageCache + imgCache + htmlCache)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return strCache
    }

    fun uploadAvatar(avatarBase64: String) {
        val parame = HashMap<String, Any>()
        // A data-URI header is prepended to the Base64 payload, and the whole string is then
        // URI-encoded to become a form value.
        parame["avatar"] = EncodingUtil.encodeURIComponent("data:image/png;base64," + avatarBase64)
        Lemon.post().url(ApiConfig.memberAvatarPath).params(parame).token(DataStoreUtil.getInstance(mContext).getString(RYConfig.tokenValueKey, "")).build().execute(object : OnRequestObjectListener<MemberInfo> {
            // The result is typed non-null here, so the new avatar value is passed to the view
            // without a null check.
            override fun onSuccess(objcet: MemberInfo) {
                view?.also {
                    it.onAvatarUploaded(objcet.avatar)
                }
            }

            override fun onError(errorCode: Int, message: String) {
                view?.also {
                    it.showMessage("修改头像失败!")
                }
            }
        })
    }

    fun updateNickName(nickName: String) {
        val parame = HashMap<String, Any>()
        parame["nickName"] = nickName
        Lemon.post().url(ApiConfig.memberUpdateDataPath).params(parame).token(DataStoreUtil.getInstance(mContext).getString(RYConfig.tokenValueKey, "")).build().execute(object : OnRequestObjectListener<MemberInfo> {
            override fun onSuccess(info: MemberInfo?) {
                view?.also {
                    it.onNickNameUpdated()
                }


            }

            override fun onError(errorCode: Int, message: String) {
                view?.also {
                    it.showMessage("修改昵称失败!")
                }
            }
        })
    }


    /**
     * The steps run in sequence on the caller's thread: internal and external cache dirs, the
     * Fresco pipeline caches, FileUtlis's folders, then Glide. An exception in one step skips all
     * later ones.
     */
    fun clearCache() {
        DataCleanManager.cleanInternalCache(mContext)
        DataCleanManager.cleanExternalCache(mContext)
        val imagePipeline = Fresco.getImagePipeline()
        imagePipeline.clearCaches()
        FileUtlis.getInstance().clearCache()
        GlideCacheUtil.getInstance().clearAllCache(mContext)
    }

    fun bitmapToBase64(bit: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // Quality 40 out of 100 trades image fidelity for a much smaller upload payload.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos)
        val bytes = bos.toByteArray()
        return Base64.encode(bytes)
    }
}
