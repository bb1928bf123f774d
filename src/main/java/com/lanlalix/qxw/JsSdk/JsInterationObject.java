/*
 * Lets page JavaScript in a WebView drive native screens: each bridge method logs the call, turns
 * its arguments into an Android Message and posts it to the supplied handler, whose code decides
 * what each what value does. Calls that carry data parse the JSON argument into JsContentEntity
 * with Gson and post either the entity (often with the port copied in) or one of its fields. All
 * posting goes through sendMessageWithArg, so every message has arg1 -1 and a non-null obj. Bridge
 * methods run on the WebView's own bridge thread, so the handler is what moves the work onto its
 * looper's thread.
 */
package com.lanlalix.qxw.JsSdk;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.lanlalix.qxw.JsSdk.entity.JsContentEntity;

import org.json.JSONException;

import yst.vodjk.library.utils.GsonUtil;
import yst.vodjk.library.utils.WeakHandler;

public class JsInterationObject {

    /**
     * Receives every message posted here; the what codes used below are the contract with its
     * handling code.
     */
    private WeakHandler handler;
    private Context context;

    public JsInterationObject(WeakHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * Gates the Log.e tracing at the top of each bridge method, which prints the port and the raw
     * JSON string.
     */
    private boolean debug = true;


    /**
     * Forwards the raw string as what 100 without JSON parsing and without any port.
     */
    @JavascriptInterface
    public void toast(String info) {
        if (debug) {
            Log.e("--viewGoNativePage--", " " + info);
        }
        sendMessage(100, info);
    }


    /**
     * 跳转到原生页面
     *
     * @param port 回调端口
     */
    @JavascriptInterface
    public void viewGoNativePage(int port, String msg) {
        if (debug) {
            Log.e("--viewGoNativePage--", port + " " + msg);

        }
        // The port is copied into the parsed entity, so the receiver of what 20 gets the page data
        // and the port in one object.
        JsContentEntity jsContentEntity = GsonUtil.fromJson(msg, JsContentEntity.class);
        jsContentEntity.setPort(port);
        sendMessage(20, jsContentEntity);
    }

    /**
     * 设置标题显示
     *
     * @param msg title
     *            port int
     */
    @JavascriptInterface
    public void viewSetTitle(int port, String msg) {
        if (debug) {
            Log.e("--viewSetTitle--", port + " " + msg);

        }
        JsContentEntity jsContentEntity = GsonUtil.fromJson(msg, JsContentEntity.class);
        // Only the parsed title string is posted (what 2); the port is not attached to the
        // message.
        sendMessage(2, jsContentEntity.title);
        replyPort(port);
    }

    /**
     * 设置 webview 返回行为
     *
     * @param port 回调端口
     */
    @JavascriptInterface
    public void viewSetBackAction(int port, String msg) {
        if (debug) {
            Log.e("--viewSetBackAction--", port + " " + msg);

        }
        JsContentEntity jsContentEntity = GsonUtil.fromJson(msg, JsContentEntity.class);
        // Back behaviour goes out as what 1 with the port set on the entity.
        jsContentEntity.setPort(port);
        sendMessage(1, jsContentEntity);
        replyPort(port);
    }

    /**
     * 设置右上角更多按钮
     *
     * @param port 回调端口
     */
    @JavascriptInterface
    public void viewSetMoreAction(int port, String msg) {
        if (debug) {
            Log.e("--viewSetMoreAction--", port + " " + msg);

        }
        JsContentEntity jsContentEntity = GsonUtil.fromJson(msg, JsContentEntity.class);
        // The more-button setup goes out as what 3 with the port set on the entity.
        jsContentEntity.setPort(port);
        sendMessage(3, jsContentEntity);
        replyPort(port);
    }

    /**
     * 显示提示：state 为 "loading" 时显示加载框，否则隐藏加载框并显示 message
     *
     * @param msg 包含 state 与 message 的 json
     *            port int
     */
    @JavascriptInterface
    public void viewShowToast(int port, String msg) {
        if (debug) {
            Log.e("--viewShowToast--", port + " " + msg);

        }
        JsContentEntity jsContentEntity = GsonUtil.fromJson(msg, JsContentEntity.class);
        // Comparing from the literal side sends a missing state to the else branch:
        // {"state":"loading"} posts only 6, while {"state":"done","message":"Saved"} posts 5 and
        // then 4 with "Saved".
        if ("loading".equals(jsContentEntity.state)) {
            sendEmptyMessage(6);
        } else {
            // 5 is queued before 4 on the same handler, so the loading indicator is hidden before
            // the message is shown.
            sendEmptyMessage(5);
            sendMessage(4, jsContentEntity.message);
        }
        replyPort(port);

    }

    /**
     * 隐藏提示
     *
     * @param port 回调端口
     * @param msg
     */
    @JavascriptInterface
    public void viewHideToast(int port, String msg) {
        if (debug) {
            Log.e("--viewHideToast--", port + " " + msg);

        }
        // Same code 5 that viewShowToast uses to hide the loading indicator; msg is not parsed.
        sendEmptyMessage(5);
        replyPort(port);
    }

    @JavascriptInterface
    public void viewBack(int port, String msg) {
        if (debug) {
            Log.e("--viewBack--", port + " " + msg);

        }
        // Posts what 8; the JSON argument is only logged.
        sendEmptyMessage(8);
        replyPort(port);
    }

    /**
     * 刷新当前页面-任意页面
     *
     * @param port 回调端口
     */
    @JavascriptInterface
    public void viewReset(int port, String msg) {
        if (debug) {
            Log.e("--viewReset--", port + " " + msg);
        }
        // Posts what 7; the JSON argument is only logged.
        sendEmptyMessage(7);
        replyPort(port);

    }

    public void replyPort(int port) {
    }

    /**
     * Shorthand for the common case: arg1 is fixed at -1.
     */
    public void sendMessage(int what, Object obj) {
        sendMessageWithArg(what, obj, -1);
    }

    public void sendEmptyMessage(int what) {
        sendMessageWithArg(what, null, -1);
    }

    /**
     * Builds a new Message per call; a null obj becomes the empty string, so sendEmptyMessage
     * receivers get "" rather than null.
     */
    public void sendMessageWithArg(int what, Object obj, int arg1) {
        Message message = new Message();
        message.what = what;
        message.obj = obj == null ? "" : obj;
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    /**
     * 业务请求，暂未处理
     */
    @JavascriptInterface
    public void apiPost(int port, String msg) {


    }

    @JavascriptInterface
    public void apiGet(int port, String msg) throws JSONException {


    }

    @JavascriptInterface
    public void chooseCompanyContact(final int port, String msg) {
        if (debug) {
            Log.e("--chooseCompyContacts--", port + " " + msg);
        }
        // msg is ignored; only the port is forwarded, as what 13.
        JsContentEntity jsContentEntity = new JsContentEntity(port);
        sendMessage(13,jsContentEntity);
    }

    @JavascriptInterface
    public void chooseMobileContact(final int port, String msg) {
        if (debug) {
            Log.e("--chooseMobContacts--", port + " " + msg);
        }
        // msg is ignored; only the port is forwarded, as what 14.
        JsContentEntity jsContentEntity = new JsContentEntity(port);
        sendMessage(14,jsContentEntity);
    }

    /**
     * 选择 wifi
     *
     * @param port 回调端口
     */
    @JavascriptInterface
    public void chooseWifi(int port, String msg) {
        if (debug) {
            Log.e("--chooseWifi--", port + " " + msg);
        }
        // msg is ignored; only the port is forwarded, as what 15.
        JsContentEntity jsContentEntity = new JsContentEntity(port);
        sendMessage(15,jsContentEntity);
    }


    @JavascriptInterface
    public void getWifiState(int port, String msg) {
        if (debug) {
            Log.e("--userGetInfo--", port + " " + msg);
        }

    }

    /*
    选择地址
     */
    @JavascriptInterface
    public void chooseLocation(final int port, String msg) {
        if (debug) {
            Log.e("--chooseLocation--", port + " " + msg);
        }
        // Location options come from the JSON and the port is added before posting what 17.
        JsContentEntity jsContentEntity = GsonUtil.fromJson(msg, JsContentEntity.class);
        jsContentEntity.setPort(port);
        sendMessage(17,jsContentEntity);
    }

    /*
    选择照片
     */
    @JavascriptInterface
    public void chooseImage(final int port, String msg) {
        if (debug) {
            Log.e("--chooseImage--", port + " " + msg);
        }
        // Image options come from the JSON and the port is added before posting what 19.
        JsContentEntity jsContentEntity = GsonUtil.fromJson(msg, JsContentEntity.class);
        jsContentEntity.setPort(port);
        sendMessage(19,jsContentEntity);

    }
}
