/*
 * Callable as a function; each call builds a new array of the four tab drawables, in the same
 * order as the tab names.
 */
package com.lanlalix.qxw.ui.view

import com.lanlalix.qxw.R

/**
 * Description:底部的按钮图标
 */
internal object MainActivityTabIconsClosure : () -> IntArray {

    override fun invoke(): IntArray = icons()

    fun icons() = intArrayOf(
            R.drawable.tab_home, R.drawable.tab_pic, R.drawable.tab_find, R.drawable.tab_set
    )

}
