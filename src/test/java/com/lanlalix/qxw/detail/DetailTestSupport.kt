package com.lanlalix.qxw.detail

import android.content.Context
import android.os.Looper
import com.google.gson.JsonObject
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import newsserver.NewsServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import yst.vodjk.library.utils.DataStoreUtil

/** Idles the main looper until [cond] holds (server replies arrive on OkHttp threads). */
fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        Thread.sleep(20)
    }
}

/**
 * Runs the main looper until no request (an OkHttp call) or thread that the app started still runs and nothing they
 * posted waits, so nothing a test started posts to the main looper after it ends, into the next test's set-up.
 */
fun awaitBackgroundWork() = waitUntil(30000) {
    Thread.getAllStackTraces().none { (t, stack) ->
        t.name.matches(Regex("Thread-\\d+")) || t.name.startsWith("OkHttp http")
                || t.name == "OkHttp Dispatcher" && stack.none { it.methodName == "getTask" }
    } && shadowOf(Looper.getMainLooper()).isIdle
}

/** Logs a member in: a token from the server's store, kept with the member under the app's own keys. */
fun logIn(context: Context, name: String = "测试用户") {
    val member = JsonObject()
    member.addProperty("nickName", name)
    val token = NewsServer.get().newToken(member)
    DataStoreUtil.getInstance(context).saveObject(RYConfig.memberInfoKey, MemberInfo("", "13800000000", name, "1"))
    DataStoreUtil.getInstance(context).putString(RYConfig.tokenValueKey, token)
}

/** The Robolectric shadow of a web view (what it loaded, its clients and JS interfaces). */
fun web(view: android.webkit.WebView): ShadowWebView = Shadow.extract(view)

/** A view of the activity's window by id (the Mosby base activity hides the generic findViewById). */
fun <T : android.view.View> android.app.Activity.view(id: Int): T = window.decorView.findViewById(id)
