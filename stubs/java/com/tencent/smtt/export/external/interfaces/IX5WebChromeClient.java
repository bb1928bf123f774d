// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.IX5WebChromeClient: its full-screen callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
