/*
 * Inflates a layout with this ViewGroup as parent, so its layout params apply, without attaching
 * by default.
 */
package com.lanlalix.qxw.extension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflateView(context: Context,layoutId:Int,attachToRoot:Boolean= false):View{
    // When attachToRoot is true, the returned View is this ViewGroup, not the inflated layout.
    return LayoutInflater.from(context).inflate(layoutId,this,attachToRoot)
}
