/*
 * Plays the web page at the URL carried by the intent's NewItemEntity in a system WebView, with
 * JavaScript on and caching off. When the page asks for fullscreen video, showCustomView lays the
 * video over the window's decor view inside a black holder that swallows touches, and sets the
 * fullscreen window flag. hideCustomView reverses each of these steps. customView is the shared
 * state: while it is set, Back closes the video instead of navigating, and further show requests
 * are refused. initWebView reads newsItem.url, so initData must have set newsItem before initView
 * runs.
 */
package com.lanlalix.qxw.ui.view.home.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.lanlalix.qxw.R;
import com.lanlalix.qxw.base.BaseViewStateActivity;
import com.lanlalix.qxw.entity.home.data.NewItemEntity;
import com.lanlalix.qxw.helper.Clicker;
import com.lanlalix.qxw.helper.DetailBottomListener;
import com.lanlalix.qxw.ui.presenter.home.detail.DetailOneNewPresenter;
import com.lanlalix.qxw.weight.MultiStateView;

import org.jetbrains.annotations.Nullable;

public class WebVideoActivity extends BaseViewStateActivity implements Clicker, DetailBottomListener, MultiStateView.OnRetryClick {

    private WebView webView;
    private NewItemEntity newsItem;
    private View customView;
    private FrameLayout fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The same match-parent params size the video inside the holder and the holder inside the
     * decor view.
     */
    protected static final FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_video;
    }

    @Override
    protected void initData() {
        // The extra under the key content_id must hold a serializable NewItemEntity; if it is
        // absent, newsItem is null and initWebView fails when it reads the url.
        newsItem = (NewItemEntity) this.getIntent().getSerializableExtra("content_id");
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.wrap);
        initWebView();

    }



    @Override
    protected void onStop() {
        super.onStop();
        // Reloads the page each time the activity stops, so returning to it shows a freshly loaded
        // page.
        webView.reload();
    }


    @NonNull
    public DetailOneNewPresenter createDetailPresenter() {
        return new DetailOneNewPresenter(this);
    }


    public void initWebView() {
        WebChromeClient wvcc = new WebChromeClient();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); // 关键点
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不加载缓存内容

        webView.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true tells WebView that the
                // load has been handled here.
                webView.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(wvc);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // An empty match-parent frame is shown while the video loads.
                FrameLayout frameLayout = new FrameLayout(WebVideoActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        webView.loadUrl(newsItem.url);
    }

    /**
     * A black container that fills the window for the video; onTouchEvent returns true, so touches
     * are consumed and do not fall through to the page beneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Adding the holder to the decor view puts it over everything the activity draws, the
        // WebView included.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(this);
        fullscreenHolder.addView(view, fullscreenParams);
        decor.addView(fullscreenHolder, fullscreenParams);
        customView = view;
        // Passing false sets FLAG_FULLSCREEN while the video shows; the callback is kept so
        // hideCustomView can tell the page that the video closed.
        setFullscreen(false);
        customViewCallback = callback;
    }

    @Override
    public void onClick(@Nullable View v) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {

    }
    
    private void setFullscreen(boolean enabled) {
        int visibility;
        // enabled true clears FLAG_FULLSCREEN, because 0 is written under the mask, and false sets
        // it; the mask limits setFlags to that one flag.
        visibility = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(visibility, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideCustomView() {
        // Has no effect when no video is shown. Otherwise the flag is cleared, the holder is
        // removed, the state is reset and only then is the page told through the callback.
        if (customView != null) {
            setFullscreen(true);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes a fullscreen video, then steps back through the WebView
                // history, and finishes the activity only when there is no history left; in each
                // case the key counts as handled.
                if (customView != null) {
                    hideCustomView();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                handled = true;
                break;

            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

}
