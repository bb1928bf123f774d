/*
 * Paged order-record screen contract; onOrderDeleted reports the deleted record's list position
 * with a message, and showError takes the message first.
 */
package com.lanlalix.qxw.ui.bridge.set

import com.hannesdorfmann.mosby.mvp.MvpView

interface OrderRecordView<T> : MvpView {
    fun showRecords(records: List<T>, hasMore: Boolean)
    fun showError(message: String, errorCode: Int)
    fun onOrderDeleted(message: String, position: Int)

    fun showMessage(message:String)
}
