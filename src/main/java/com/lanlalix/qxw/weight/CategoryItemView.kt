/*
 * Holds an isRss flag and a list of CheckRssData for a LinearLayout. setRssData only stores both
 * values, and initView, called once from init, adds no children.
 */
package com.lanlalix.qxw.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lanlalix.qxw.entity.pic.CheckRssData

class CategoryItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var rssData: List<out CheckRssData>?= null
    private var isRss: Boolean = false


    init {
        initView()
    }


    private fun initView() {
    }

    fun setRssData(isRss: Boolean, data: List<out CheckRssData>) {
        this.isRss = isRss
        this.rssData = data
    }
}
