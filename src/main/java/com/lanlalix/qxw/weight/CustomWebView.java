/*
 * A WebView that configures itself in every constructor. Links open inside the same view,
 * JavaScript and DOM storage are on, zoom is off, long presses are consumed, and pages are fetched
 * without the cache. getWebSettings gives callers the settings object, and loadHtmlData renders an
 * HTML string directly.
 */
package com.lanlalix.qxw.weight;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlalix.qxw.R;

/**
 * @describe : 自定义的WebView
 */

public class CustomWebView extends WebView {
    private WebSettings webSettings;

    public CustomWebView(Context context, int defStyleAttr){
        // Passes null attributes, so only the style argument customises the view.
        this(context,null,defStyleAttr);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public CustomWebView(Context context) {
        super(context);
        initSettings();
    }

    private void initSettings() {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        //设置webview背景色
        this.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        this.setVisibility(View.VISIBLE);

        webSettings = getSettings();

        //设置是否自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.4.2; zh-cn;XinMa/" +
                "YST/5.0 Mobile) AppleWebKit/537.36 (KHTML, like Gecko)Version/4.0  Safari/537.36");


        webSettings.setJavaScriptEnabled(true);
        // 支持JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // This later call replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so pages always
        // come from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTPS pages are not allowed to load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the default text-selection or context
                // menu does not appear.
                return true;
            }
        });

        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDisplayZoomControls(false);

        // 100 sets the initial scale to 100%.
        setInitialScale(100);
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    public void loadHtmlData(String htmlData){
        // With a null base URL, relative links in the HTML have no site to resolve against;
        // about:blank is used as the history entry.
        loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", "about:blank");
    }
}
