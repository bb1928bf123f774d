/*
 * Shows a web page whose address arrives in the launching intent under urlKey. initData reads the
 * extras first, then initView sets up the web view clients, starts the load and shows a loading
 * state until the page finishes.
 */
package com.lanlalix.qxw.ui.view.set

import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseActivity
import com.lanlalix.qxw.weight.MultiStateView
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_detail_link.*

class DetailLinkActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_detail_link
    private var url: String? = null
    private var title: String? = null
    // Keys for the intent extras that initData reads.
    companion object {
        val urlKey by lazy {
            "url"
        }
        val titleKey by lazy {
            "title"
        }
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            // Missing keys fall back to an empty string; with no extras at all, url stays null.
            url = bundle.getString(urlKey, "")
            title = bundle.getString(titleKey, "")
        }
    }

    override fun initView() {
        ad_article_detail.setWebChromeClient(WebChromeClient())
        ad_article_detail.setWebViewClient(object : WebViewClient() {
            // Every link is loaded in this same web view and reported as handled, so navigation
            // stays on this screen.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                webView?.loadUrl(url)
                return true
            }

            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError)
                // Pages with certificate errors are not loaded, because the request is cancelled.
                sslErrorHandler.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Any finished page switches the state view from loading to content.
                msv_article_state_view_qxw.setViewState(MultiStateView.VIEW_STATE_CONTENT)
            }

        })
        ad_article_detail.loadUrl(url)
        // The loading state is set right after the load starts; onPageFinished later replaces it
        // with content.
        msv_article_state_view_qxw.setViewState(MultiStateView.VIEW_STATE_LOADING)


    }
}
