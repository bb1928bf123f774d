package com.lanlalix.qxw.weight

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * The app's X5 web view: JavaScript on, loads HTML text or a bound address, and empties itself
 * before it is reused or destroyed.
 */
class TencentWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var boundUrl: String? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /**
     * Loads url unless it is the address already bound, so a repeat call keeps the page.
     */
    fun bindUrl(url: String) {
        if (url != boundUrl) {
            boundUrl = url
            loadUrl(url)
        }
    }

    fun loadHtml(html: String?) {
        loadDataWithBaseURL(null, html ?: "", "text/html", "UTF-8", null)
    }

    /**
     * Stops loading and drops the page and its history.
     */
    fun release() {
        stopLoading()
        boundUrl = null
        loadUrl("about:blank")
        clearHistory()
    }
}
