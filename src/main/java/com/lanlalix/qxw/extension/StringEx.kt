/*
 * String checks: a phone-number test on length, first character and digits, plus a null-safe
 * non-empty test.
 */
package com.lanlalix.qxw.extension

import java.util.regex.Pattern

// 11 digits starting with 1
fun String.isPhoneNumber():Boolean{
    if (this.length!=11 || this.isEmpty()) return false
    var currentPos = this.substring(0,1)
    // With matches() the whole string must be ASCII digits, e.g. "13800138000" passes but
    // "1380013800a" fails.
    val pattern = Pattern.compile("[0-9]*")
    val isNum = pattern.matcher(this) // whether is digits

    return ("1".equals(currentPos) && isNum.matches())
}

fun String?.isNonEmpty():Boolean{
    return this!=null && this.isNotEmpty()
}
