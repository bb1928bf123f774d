/*
 * Context helpers that read a color resource, attach one click listener to several views, and gate
 * actions on login by looking up a stored MemberInfo.
 */
package com.lanlalix.qxw.extension

import android.content.Context
import android.content.Intent
import android.view.View
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.ui.view.set.login.LoginActivity
import yst.vodjk.library.utils.DataStoreUtil

fun Context.getColorValue(colorId: Int):Int{
     return this.resources.getColor(colorId)
}

fun Context.setClickListeners(listener: View.OnClickListener, vararg views: View){
    // With no views passed, nothing is changed.
    views.forEach {
        it.setOnClickListener(listener)
    }
}

// Opens the login screen when no member is stored
fun Context.checkLoggedIn():Boolean{
    // The as? cast turns both a missing entry and an object of another type into null, and both
    // count as logged out.
    var memberInfo = DataStoreUtil.getInstance(this).loadObject(RYConfig.instance.memberInfoKey) as? MemberInfo
    if(memberInfo == null){
        this.startActivity(Intent(this,LoginActivity::class.java))
        // Returns false after starting login, so the caller can abort its own action.
        return false
    }
    return true
}
