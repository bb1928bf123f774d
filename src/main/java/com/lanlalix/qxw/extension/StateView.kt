/*
 * Sets MultiStateView.viewState to the fixed numbers 0, 1 and 3 for content, loading and error.
 */
package com.lanlalix.qxw.extension

import com.lanlalix.qxw.weight.MultiStateView

fun MultiStateView.showContent(){
    viewState = 0
}

fun MultiStateView.showLoading(){
    viewState = 1
}

fun MultiStateView.showError(){
    viewState = 3
}
