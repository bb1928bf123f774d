/*
 * Inflates a city header row that shows a name. Once setIndex has run, a tap opens CitysActivity
 * with that index as the extra "index".
 */
package com.lanlalix.qxw.weight.header

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.ui.view.home.CitysActivity

/**
 * 城市频道列表头：显示当前城市，点击打开城市选择 (CitysActivity，extra "index" 为频道位置)
 */
class CityHeaderView(ctx: Context?) : LinearLayout(ctx) {

    private val tvName: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_city_header, this, true)
        tvName = findViewById(R.id.tv_city_header_name)
    }

    fun setIndex(index: Int, cityName: String) {
        tvName.text = cityName
        // Each call replaces the click listener, so the latest index is sent. Before setIndex, a
        // tap does nothing.
        setOnClickListener {
            context.startActivity(Intent(context, CitysActivity::class.java).putExtra("index", index))
        }
    }
}
