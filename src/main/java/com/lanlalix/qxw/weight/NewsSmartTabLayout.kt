/*
 * Draws its own underline below the tabs of a SmartTabLayout, sized from per-tab title lengths.
 * setViewPager stores the pager and listens for scrolls. Each scroll records the page and fraction
 * and asks for a redraw. dispatchDraw then draws a bar blended between the current tab and the
 * next. setTitleData supplies the character counts that indicatorWidth multiplies by each tab's
 * text size.
 */
package com.lanlalix.qxw.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.widget.TextView
import com.lanlalix.qxw.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

/**
 * 首页频道栏：SmartTabLayout，指示线宽度随标题字数 (setTitleData)，setonCurrentIndicator 切到指定频道
 */
class NewsSmartTabLayout(context: Context, attrs: AttributeSet?) : SmartTabLayout(context, attrs) {

    private var viewPager: ViewPager? = null
    /**
     * One character count per tab; a tab past the end of the list gets width 0.
     */
    private var titleLengths: List<Int> = ArrayList()
    private var position = 0
    private var offset = 0f
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.color_ffffff) }
    /**
     * 2dp in pixels; for example, density 3 gives 6px.
     */
    private val thickness = resources.displayMetrics.density * 2

    fun setTitleData(lengths: List<Int>) {
        titleLengths = lengths
        invalidate()
    }

    fun setonCurrentIndicator(index: Int) {
        viewPager?.currentItem = index
    }

    override fun setViewPager(viewPager: ViewPager?) {
        super.setViewPager(viewPager)
        this.viewPager = viewPager
        // Starting from the pager's current page places the bar correctly before any scroll
        // callback arrives.
        position = viewPager?.currentItem ?: 0
        offset = 0f
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(pos: Int, positionOffset: Float, positionOffsetPixels: Int) {
                position = pos
                offset = positionOffset
                invalidate()
            }
        })
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = getTabAt(position) ?: return
        val next = getTabAt(position + 1)
        // Tab positions are relative to the tab strip, the first child, so the strip's left offset
        // is added.
        val strip = getChildAt(0)
        var center = strip.left + tab.left + tab.width / 2f
        var width = indicatorWidth(position, tab)
        // Between pages, centre and width are blended linearly. For example, centres 100 and 200
        // at offset 0.25 give 125.
        if (next != null && offset > 0) {
            center += (strip.left + next.left + next.width / 2f - center) * offset
            width += (indicatorWidth(position + 1, next) - width) * offset
        }
        // The bar fills the bottom thickness pixels of this view.
        canvas.drawRect(center - width / 2, height - thickness, center + width / 2, height.toFloat(), paint)
    }

    private fun indicatorWidth(index: Int, tab: android.view.View): Float {
        val length = titleLengths.getOrNull(index) ?: return 0f
        // Width is the character count times the text size in pixels; for example, 4 characters at
        // 42px give 168px. A tab that is not a TextView gives 0.
        return length * ((tab as? TextView)?.textSize ?: 0f)
    }
}
