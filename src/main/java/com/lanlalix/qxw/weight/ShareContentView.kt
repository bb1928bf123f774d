/*
 * Builds a bottom-sheet share menu with a grid of share targets and sends each tap either to the
 * share utility or to the clipboard. The constructor fills the target list once.
 * showShareMenuDialog then inflates a fresh dialog and binds each list entry to a label and an
 * icon through an adapter. The same adapter attaches a click handler that reads the list back by
 * row position. Entries built from a name string are local actions, and only the copy-link label
 * is acted on; entries with an empty name carry an SDK Platform that is passed on for sharing.
 */
package com.lanlalix.qxw.weight

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.Button
import android.widget.GridView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.home.PlatformItem
import com.lanlalix.qxw.utils.BottomDialogUtil
import com.lanlalix.qxw.utils.SharePlatformUtils

import yst.vodjk.library.base.AdapterBase
import yst.vodjk.library.utils.ToastUtils
import yst.vodjk.library.utils.ViewHolder
import yst.vodjk.library.weight.ThumbnailView

class ShareContentView(private val context: Context) {

    /**
     * Insertion order is the order of cells in the grid. The click handler indexes this list by
     * adapter row, so the adapter must be given this same list.
     */
    private val platformItems = ArrayList<PlatformItem>()

    init {
        initPlatforms()
    }

    /**
     * Each call appends four entries: three SDK platforms, then the copy-link action keyed by its
     * localized string.
     */
    fun initPlatforms() {
        platformItems.add(PlatformItem(ShareSDK.getPlatform(WechatMoments.NAME)))
        platformItems.add(PlatformItem(ShareSDK.getPlatform(Wechat.NAME)))
        platformItems.add(PlatformItem(ShareSDK.getPlatform(QQ.NAME)))
        platformItems.add(PlatformItem(context.getString(R.string.copy_link)))
    }

    /**
     * The four strings are only captured by the click closures. Any of them may be null, and nulls
     * are forwarded unchanged to the share utility or the clipboard.
     */
    fun showShare(title: String?, shareurl: String?, shareImageurl: String?, summary: String?) {

        val bottomDialog = BottomDialogUtil.createBottomDialog(context, R.layout.dialog_share)
        val gridViewSharePlatform = bottomDialog.findViewById<GridView>(R.id.gv_ds_container)

        gridViewSharePlatform.adapter = object : AdapterBase<PlatformItem>(context, platformItems, R.layout.adapter_share_item) {
            override fun convert(helper: ViewHolder, data: PlatformItem?) {
                if (data != null) {

                    // These defaults, 0 and an empty label, are what gets bound when the entry
                    // matches none of the branches below.
                    var id = 0
                    var name = ""

                    // A non-empty name marks a local action. An empty name means the entry wraps a
                    // Platform, and the SDK name of that Platform picks the label and icon.
                    if (!TextUtils.isEmpty(data.name)) {
                        if (data.name == context.getString(R.string.copy_link)) {
                            name = data.name
                            id = R.mipmap.btn_share_copy
                        }
                    } else {
                        when (data.platform.name) {
                            Wechat.NAME -> {
                                name = "微信"
                                id = R.mipmap.btn_share_wechat
                            }
                            WechatMoments.NAME -> {
                                name = "朋友圈"
                                id = R.mipmap.btn_share_wechatmoments
                            }
                            QQ.NAME -> {
                                name = "QQ"
                                id = R.mipmap.btn_share_qq
                            }
                            SinaWeibo.NAME -> {
                                name = "微博"
                                id = R.mipmap.btn_share_sina
                            }
                            QZone.NAME -> {
                                name = "QQ空间"
                                id = R.mipmap.btn_share_qzon
                            }
                        }
                    }

                    helper.setText(R.id.tv_adp_shareitem, name)
                    // The cast requires the layout's image view to be a ThumbnailView, or binding
                    // throws ClassCastException.
                    var iv = helper.getView(R.id.adp_shareitemiv) as ThumbnailView
                    helper.setImageResource(R.id.adp_shareitemiv, id)
                    // The tapped entry is looked up again by helper.position() in platformItems
                    // instead of using data.
                    iv.setOnClickListener { v ->
                        var platform = platformItems.get(helper.position())
                        if (TextUtils.isEmpty(platform.name)) {
                            shareToPlatform(platform.platform, title, summary, shareImageurl, shareurl)
                        } else {
                            if (platform.name == context.getString(R.string.copy_link)) {
                                copyToClipboard(shareurl)
                            }
                        }
                        // The dialog is dismissed after every tap, including when a named entry
                        // matches no action.
                        bottomDialog.dismiss()
                    }
                }
            }

        }

        //取消
        val btnCancle = bottomDialog.findViewById<Button>(R.id.btn_share_cancle)

        // Cancel goes through the dialog's cancel path, which also dismisses it.
        btnCancle.setOnClickListener { bottomDialog.cancel() }
        bottomDialog.show()
    }

    /**
     * Shows the confirmation toast first, then sets the clipboard text to the URL through the text
     * property.
     */
    private fun copyToClipboard(shareurl: String?) {

        ToastUtils.show(context, R.string.dialog_copypaste)

        // 得到剪贴板管理器
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.text = shareurl

    }

    /**
     * Uses the SharePlatformUtils instance for this context in a fixed chain: set the content,
     * install the listener, then share to the given platform. Success shows a fixed toast, and any
     * other message from the utility is shown as-is.
     */
    private fun shareToPlatform(platform: Platform, title: String?, summary: String?, shareImageurl: String?, shareurl: String?) {
        SharePlatformUtils.getInstance(context).setShareContent(title, summary, shareImageurl, shareurl).setListener(object : SharePlatformUtils.SharePlatformListener {
            override fun onShareSuccess() {
                ToastUtils.show(context, "分享成功")
            }

            override fun onShareMessage(msg: String) {
                ToastUtils.show(context, msg)
            }

        }).share(platform)
    }
}
