/*
 * Callable as a function; each call builds the four tab title string ids, in the same order as the
 * tab icons.
 */
package com.lanlalix.qxw.ui.view

import com.lanlalix.qxw.R

internal object MainActivityTabNamesClosure : () -> IntArray {

    override fun invoke(): IntArray = names()

    fun names() = intArrayOf(
            R.string.tab_home, R.string.tab_pic, R.string.tab_find, R.string.tab_set
    )
}
