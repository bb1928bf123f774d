package com.lanlalix.qxw.me

import android.app.Activity
import android.content.Context
import android.view.View
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.entity.set.MemberInfo
import newsserver.MeRoutes
import newsserver.NewsServer
import org.junit.After
import org.robolectric.RuntimeEnvironment
import yst.vodjk.library.utils.DataStoreUtil

/** What the "me" tests share: the stand-in server, a logged-in member. */
abstract class MeTest {
    val server: NewsServer = NewsServer.get()

    val store: DataStoreUtil get() = DataStoreUtil.getInstance(RuntimeEnvironment.getApplication() as Context)

    /** Stores the seed member and a token the server knows, as a password log-in does. */
    fun logIn(): MemberInfo {
        val m = MeRoutes.find("username", "13800000001")!!
        val member = NewsServer.gson.fromJson(m, MemberInfo::class.java)
        store.putString(RYConfig.tokenValueKey, server.newToken(m))
        store.saveObject(RYConfig.memberInfoKey, member)
        return member
    }


    /** findViewById through the window (the raw-typed Mosby screens erase its type argument). */
    fun <T : View> Activity.find(id: Int): T = window.decorView.findViewById<T>(id)

    @After
    fun settle() = awaitBackgroundWork()

    fun storedMember() = store.loadObject(RYConfig.memberInfoKey) as? MemberInfo
}
