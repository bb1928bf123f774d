/*
 * Builds one row of a settings list: a title, an optional icon, info text, a trailing arrow and
 * optional divider lines. Both constructors inflate view_mine_setting_item and keep its children
 * in lateinit fields. Only the XML constructor then reads the SettingItem attributes, applying
 * them through the same public setters callers use. Dividers are extra views appended to the inner
 * root and placed with RelativeLayout rules.
 */
package com.lanlalix.qxw.weight

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.extension.getColorValue
import com.lanlalix.qxw.extension.isVisible
import com.lanlalix.qxw.extension.setGone

/**
 * Description : 设置界面的自定义条目控件
 */
class MineSettingItemView : RelativeLayout {

    /**
     * Inner RelativeLayout from the layout file, added as this view's only child; divider views
     * are attached to it, not to this.
     */
    private lateinit var rootView: RelativeLayout
    private lateinit var titleText: TextView
    private lateinit var infoText: TextView
    private lateinit var arrowView: ImageView
    private lateinit var iconView: ImageView
    private lateinit var littleText: TextView
    private lateinit var context: Context


    constructor(context: Context) : super(context) {
        this.context = context
        inflateViews(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        inflateViews(context)
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet) {
        val types = context.obtainStyledAttributes(attrs, R.styleable.SettingItem)

        //标题
        val title = types.getString(R.styleable.SettingItem_title)!!
        // The title attribute is required: without it getString returns null and !! throws during
        // inflation.
        setTitleTxt(title)

        // 本文是否为粗体
        val isBold = types.getBoolean(R.styleable.SettingItem_title_bold, false)
        if (isBold) {
            titleText.typeface = Typeface.DEFAULT_BOLD
        }
        // info
        val info = types.getString(R.styleable.SettingItem_info)
        // A missing info attribute leaves the layout's own text, because setInfo ignores null.
        setInfo(info)
        // icon
        val iconid = types.getResourceId(R.styleable.SettingItem_icon, 0)
        // Without an icon attribute the id defaults to 0, which hides the icon; this must run
        // before the dividers below, since the indented divider checks icon visibility.
        setIconImageResource(iconid)
        //木有箭头
        val hideArrow = types.getBoolean(R.styleable.SettingItem_hideArrow, false)
        //增加顶部线：
        val addTopLine = types.getBoolean(R.styleable.SettingItem_top_divier,false)
        //增加底部线
        val addBottomLine = types.getBoolean(R.styleable.SettingItem_bottom_divier,false)
        //底部缩进线
        val addInditedBottomLine = types.getBoolean(R.styleable.SettingItem_indented_bottom_divier,false)
        //是否隐藏箭头
        if (hideArrow) {
            hideArrow()
        }
        //信息的颜色
        val infoColor = types.getColor(R.styleable.SettingItem_info_color, context.getColorValue(R.color.color_dedede))
        setTx_setting_info_Color(infoColor)

        //标题的颜色
        val titleColor = types.getColor(R.styleable.SettingItem_title_color, context.getColorValue(R.color.color_222222))
        setTx_title_Color(titleColor)

        //顶部线：
        if (addTopLine){
            addTopDivider()
        }

        //底部线：
        if (addBottomLine){
            addBottomDivider()
        }

        //底部缩进线：
        if (addInditedBottomLine){
            addIndentedBottomDivider()
        }
        // Recycled only after every attribute is read; the TypedArray must not be used afterwards.
        types.recycle()
    }

    private fun inflateViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent and then added, so the root's own layout_ parameters from XML
        // are not applied and addView's defaults are used.
        rootView = inflater.inflate(R.layout.view_mine_setting_item, null) as RelativeLayout
        addView(rootView)
        infoText = rootView.findViewById(R.id.tv_setting_info)
        iconView = rootView.findViewById(R.id.iv_setting_icon)
        titleText = rootView.findViewById(R.id.tv_setting_title)
        arrowView = rootView.findViewById(R.id.iv_setting_arrow)
        littleText = rootView.findViewById(R.id.tv_setting_little)
    }

    fun setInfo(info: String?) {
        if (null != info)
            infoText.text = info
    }

    fun getInfo(): String {
        return this.infoText.text.toString()
    }

    /**
     * Zero means no icon: the view becomes gone rather than keeping an empty slot.
     */
    fun setIconImageResource(@DrawableRes resId: Int) {
        if (resId != 0) {
            iconView.setImageResource(resId)
        } else {
            iconView.setGone()
        }
    }
    fun setTx_setting_info_Color(color: Int) {
        infoText.setTextColor(color)
    }

    fun setTx_title_Color(color: Int) {
        titleText.setTextColor(color)
    }

    fun hideArrow() {
        val lp = infoText.layoutParams as RelativeLayout.LayoutParams
        lp.setMargins(0, 0, 0, 0)
        // An anchor of 0 clears the LEFT_OF rule, so the info text is no longer held to the left
        // of the arrow.
        lp.addRule(RelativeLayout.LEFT_OF, 0)
        // The info text's right edge now lines up with the arrow's right edge, taking the arrow's
        // place.
        lp.addRule(RelativeLayout.ALIGN_RIGHT, arrowView.id)
        infoText.layoutParams = lp

        // INVISIBLE rather than GONE keeps the arrow in the layout, so it still serves as the
        // alignment anchor.
        this.arrowView.visibility = View.INVISIBLE
    }

    /**
     * Appends a full-width, 1-pixel line in color_dedede to the inner root and returns it; each
     * public divider method then restyles it.
     */
    private fun addDividerLine(): View{
        val dividWidth = context.resources.getDimension(R.dimen.y1).toInt()
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1)
        lp.setMargins(0, 0, 0, 0)
        val lineView = View(context)
        lineView.setBackgroundColor(context.resources.getColor(R.color.color_dedede))
        rootView.addView(lineView, lp)
        return lineView
    }

    //添加顶部线
    fun addTopDivider(){
       var  view = addDividerLine()
       view.setBackgroundColor(resources.getColor(R.color.color_f2f2f2))
       var lp = view.layoutParams as RelativeLayout.LayoutParams
       // A height of 2 pixels overrides the 1 pixel set by addDividerLine, and the color_f2f2f2
       // background replaces color_dedede.
       lp.height=(2)
       lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
       view.layoutParams = lp

    }

    //添加缩进底部线
     fun addIndentedBottomDivider(){
        var  view = addDividerLine()
        view.setBackgroundColor(resources.getColor(R.color.color_f2f2f2))
        var lp = view.layoutParams as RelativeLayout.LayoutParams
        lp.height=(2)
        // Pins the line to the parent's bottom edge.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE)
        if (iconView.isVisible()){  //增加是否有头像的判断
            lp.addRule(RelativeLayout.ALIGN_LEFT, titleText.id)
        }else{
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
        view.layoutParams = lp

    }

    //添加底部线
    fun addBottomDivider(){
        // Same 2-pixel line as the top divider, but pinned to the bottom edge.
        var  view = addDividerLine()
        view.setBackgroundColor(resources.getColor(R.color.color_f2f2f2))
        var lp = view.layoutParams as RelativeLayout.LayoutParams
        lp.height=(2)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        view.layoutParams = lp

    }


    fun setTitleTxt(title: String) {
        titleText.text = title
    }

    fun getTitleTxt(): String {
        return titleText.text.toString()
    }
}
