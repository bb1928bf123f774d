/*
 * Shorthand for reading and setting View visibility; GONE frees layout space while INVISIBLE keeps
 * it.
 */
package com.lanlalix.qxw.extension

import android.view.View

fun View.isVisible():Boolean{
    return this.visibility == View.VISIBLE
}

fun View.setGone(){
    this.visibility = View.GONE
}

fun View.setVisible(){
    this.visibility = View.VISIBLE
}

fun View.setInvisible(){
    this.visibility = View.INVISIBLE
}
