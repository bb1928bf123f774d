/*
 * Shows a page's fullscreen video view inside the given container while the web view is hidden and
 * the screen is forced to landscape. On hide it removes the view, shows the web view again and
 * returns to portrait. onShowCustomView and onHideCustomView share customView and
 * customViewCallback, so at most one custom view is shown at a time.
 */
package com.lanlalix.qxw.ui.view.home.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class InsideWebChromeClient extends WebChromeClient {
  FrameLayout container;
  WebView webView;
  Activity activity;



  public InsideWebChromeClient(Activity activity, FrameLayout mFrameLayout, WebView webView) {
    this.container = mFrameLayout;
    this.webView = webView;
    this.activity = activity;

  }

  private View customView;
  private IX5WebChromeClient.CustomViewCallback customViewCallback;

  @Override
  public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    super.onShowCustomView(view, callback);
    // A second show request while a view is already up is refused at once through its own
    // callback, so the first view and its stored callback stay in place.
    if (customView != null) {
      callback.onCustomViewHidden();
      return;
    }
    customView = view;
    container.addView(customView);
    customViewCallback = callback;
    webView.setVisibility(View.GONE);
    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

  }

  @Override
  public void onHideCustomView() {
    webView.setVisibility(View.VISIBLE);
    if (customView == null) {
      return;
    }
    customView.setVisibility(View.GONE);
    container.removeView(customView);
    customViewCallback.onCustomViewHidden();

    customView = null;
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onHideCustomView();
  }
}
