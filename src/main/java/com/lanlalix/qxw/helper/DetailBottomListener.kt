/*
 * Callback with two abstract actions, primary and secondary, that every implementer must define.
 */
package com.lanlalix.qxw.helper

interface DetailBottomListener {
    fun onPrimaryAction()
    fun onSecondaryAction()
}
