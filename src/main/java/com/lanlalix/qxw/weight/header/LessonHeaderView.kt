/*
 * Forwards a click listener to the attention adapter held by this header layout.
 */
package com.lanlalix.qxw.weight.header

import android.widget.LinearLayout
import com.lanlalix.qxw.helper.BookFriendClicker
import com.lanlalix.qxw.ui.adapter.AttentionAdapter

class LessonHeaderView protected @JvmOverloads constructor(): LinearLayout(null){

    lateinit var attentionAdapter: AttentionAdapter

    /**
     * attentionAdapter must be assigned before this call, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    fun setHeaderClicker(clicker: BookFriendClicker) {
        attentionAdapter.setClicker(clicker)
    }
}
