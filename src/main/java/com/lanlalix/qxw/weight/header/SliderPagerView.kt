/*
 * Inflates a cover-flow pager with a caption below it. The constructor swaps the inner ViewPager's
 * private scroller through reflection so page turns take pageDuration ms, and it sets each caption
 * from sliders by page index. setSlderData stores the list, builds one SimpleDraweeView per item
 * that opens the item through JumpActivity, and shows the first title.
 */
package com.lanlalix.qxw.weight.header

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.home.data.ExtendInfo
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.home.data.SliderItem
import com.lanlalix.qxw.ui.adapter.CoverFlowViewPager
import com.lanlalix.qxw.utils.JumpActivity

/**
 * 推荐频道的轮播头：CoverFlowViewPager 显示 SliderItem 缩略图，下方为当前项标题，点击打开该项
 */
class SliderPagerView(ctx: Context?) : LinearLayout(ctx) {

    private val coverFlow: CoverFlowViewPager
    private val tvDes: TextView
    private val scroller = DurationScroller(context)
    private var sliders: List<SliderItem> = ArrayList()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_slider_pager, this, true)
        coverFlow = findViewById(R.id.cfvp_slider)
        tvDes = findViewById(R.id.tv_slider_des)
        // The swap happens in the constructor, before any page turn, so every page animation uses
        // DurationScroller.
        val field = ViewPager::class.java.getDeclaredField("mScroller")
        field.isAccessible = true
        field.set(coverFlow.getViewPager(), scroller)
        // Captions read sliders by page position, so sliders must line up with the view list
        // passed to coverFlow.
        coverFlow.setOnPageSelectListener { position -> tvDes.text = sliders[position].title }
    }

    fun setDescriptionisVisible(visible: Boolean) {
        tvDes.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSlderData(data: List<SliderItem>) {
        sliders = data
        // A fresh view is built for every item on each call.
        coverFlow.setViewList(data.map { slider ->
            val image = SimpleDraweeView(context)
            image.setImageURI(slider.thumb)
            image.setOnClickListener {
                // The slider's url is set on both the entity and its ExtendInfo.
                JumpActivity.openItem(context, NewItemEntity(slider.contentid, slider.model).also {
                    it.url = slider.url
                    it.extend = ExtendInfo().also { extend -> extend.url = slider.url }
                })
            }
            image
        })
        // An empty list leaves the caption blank, because firstOrNull gives null.
        tvDes.text = data.firstOrNull()?.title
    }

    fun setSliderViewHeight(dimenRes: Int) {
        // The height is read as a dimension resource in pixels, then layout is requested so it
        // takes effect.
        coverFlow.layoutParams.height = resources.getDimensionPixelSize(dimenRes)
        coverFlow.requestLayout()
    }

    fun setScrollerDuration(duration: Int) {
        scroller.pageDuration = duration
    }

    // 翻页动画时长固定为 duration 的 Scroller
    private class DurationScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
        var pageDuration = 600

        /**
         * The requested duration is ignored, so every scroll, including one ViewPager starts after
         * a fling, takes pageDuration ms (600 unless setScrollerDuration changes it).
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, ignored: Int) {
            super.startScroll(startX, startY, dx, dy, pageDuration)
        }
    }
}
