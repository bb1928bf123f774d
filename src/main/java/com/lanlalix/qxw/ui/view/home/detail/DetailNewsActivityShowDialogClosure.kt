package com.lanlalix.qxw.ui.view.home.detail

import com.lanlalix.qxw.utils.AlertDisplayUtil
import com.tencent.smtt.sdk.WebView

class DetailNewsActivityShowDialogClosure(private val webView: WebView?) : AlertDisplayUtil.OnDialogClickListener {

    override fun onInputConfirm(content: String) {
        super.onInputConfirm(content)
    }

    override fun onCancel() {
        super.onCancel()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onConfirm() {
        webView!!.loadUrl("javascript:nativeVideoStart()")
    }

}
