/*
 * Callback for a dialog's positive and negative choices; implementers must define both methods.
 */
package com.lanlalix.qxw.helper

interface DialogCallBackListener {
    fun onPositive()
    fun onNegative()
}
