/*
 * Returns the EditText's text with leading and trailing whitespace removed, or an empty string
 * when only blanks remain.
 */
package com.lanlalix.qxw.extension

import android.widget.EditText

fun EditText.getTrimmedText():String{
    var trimText = this.text.toString().trim()
    if (trimText.isNullOrEmpty()) return ""
    return trimText
}
