/*
 * Shows long-duration toasts from an Activity, taking either a literal message or a string
 * resource id that is resolved through getString first.
 */
package com.lanlalix.qxw.extension

import android.app.Activity
import android.widget.Toast

fun Activity.showToast(msg:String){
    Toast.makeText(this,msg, Toast.LENGTH_LONG).show()
}

fun Activity.showToastById(msgSourceID:Int){
    Toast.makeText(this,getString(msgSourceID), Toast.LENGTH_LONG).show()
}
