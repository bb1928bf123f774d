/*
 * Handles the buttons of a dialog over a WebView: confirming runs the page's nativeVideoStart
 * JavaScript function, the input and negative buttons keep the interface's default behaviour, and
 * cancel does nothing.
 */
package com.lanlalix.qxw.ui.view.home.detail

import com.lanlalix.qxw.utils.AlertDisplayUtil
import com.tencent.smtt.sdk.WebView

class DialogClickListener(private val webView: WebView?) : AlertDisplayUtil.OnDialogClickListener {

    override fun onConfirmInput(content: String) {
        super.onConfirmInput(content)
    }

    override fun onCancel() {
    }

    override fun onNegativeClick() {
        super.onNegativeClick()
    }

    override fun onConfirm() {
        webView!!.loadUrl("javascript:nativeVideoStart()")
    }

}
