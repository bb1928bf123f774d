/*
 * A Toolbar subclass that inflates its own layout holding an inner Toolbar, a custom title, two
 * right-side image buttons, a text button and a close button. It then applies XML attributes from
 * the CustomToolbar styleable. init calls initViews first, so the lateinit views exist before the
 * attributes set icons, text and title. The right-side controls compete: setting button text hides
 * both image buttons, and setting the first icon hides the text button, so the last call wins. The
 * title lives either in the custom TextView or on the inner toolbar, depending on isCustomTitle.
 */
package com.lanlalix.qxw.weight

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.TintTypedArray
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lanlalix.qxw.R
import com.lanlalix.qxw.extension.isNonEmpty
import com.lanlalix.qxw.extension.isVisible
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setInvisible
import com.lanlalix.qxw.extension.setVisible

import yst.vodjk.library.utils.AppManager

/**
 * The suppression covers TintTypedArray, which is a restricted support-library API.
 */
@SuppressLint("RestrictedApi")
class ToolbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Toolbar(context, attrs, defStyleAttr) {
    private lateinit var vtbImgBtn1: ImageView
    private lateinit var ivVtbImgBtn2: ImageView
    private lateinit var ivWebviewClose: ImageView
    private lateinit var vtbTitle: TextView
    private lateinit var tvVtbTextBtn: TextView
    /**
     * This is the inner Toolbar from the layout, not this view itself; non-custom titles are set
     * here.
     */
    private lateinit var toolbar: Toolbar
    private var rootView: View? = null
    /**
     * Assigned at the top of init because initViews reads it for inflation and for the close
     * action.
     */
    private lateinit var context: Context
    /**
     * Records where the current title lives so getTitleTxt can read it back from the same place.
     */
    private var isCustomTitle: Boolean = false

    init {
        this.context = context
        initViews()
        if (attrs != null) {
            val typedArray = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.CustomToolbar, defStyleAttr, 0)

            // When this flag is true, the custom title text is forced to color_ffffff.
            if (typedArray.getBoolean(R.styleable.CustomToolbar_ctb3_whiteTitle, false)) {
                findViewById<TextView>(R.id.tv_vtb_title).setTextColor(resources.getColor(R.color.color_ffffff))
            }

            // The text button is applied after the icons. Because setTextBtnText hides both image
            // buttons, XML that gives icons and button text ends up showing only the text.
            var rightIcon: Drawable? = typedArray.getDrawable(R.styleable.CustomToolbar_ctb4_firstIcon)
            if (rightIcon != null) setFirImgBtnIcon(rightIcon)
            rightIcon = typedArray.getDrawable(R.styleable.CustomToolbar_ctb5_secondIcon)
            if (rightIcon != null) setSecImgBtnIcon(rightIcon)
            val rightTextButton = typedArray.getString(R.styleable.CustomToolbar_ctb6_textButton)
            if (rightTextButton != null) setTextBtnText(rightTextButton)
            // The close button is shown by default. False makes it invisible, so it keeps its
            // space instead of collapsing.
            val isShowClose = typedArray.getBoolean(R.styleable.CustomToolbar_ctb2_showClose, true)
            if (!isShowClose) {
                ivWebviewClose.setInvisible()
            }
            // Defaults to true, so an XML title goes to the custom TextView unless the attribute
            // is set to false. The flag is stored even when no title attribute is given.
            isCustomTitle = typedArray.getBoolean(R.styleable.CustomToolbar_ctb1_customTitle, true)
            val title = typedArray.getString(R.styleable.CustomToolbar_ctb7_title)
            if (title != null) setTitleText(title, isCustomTitle)
            typedArray.recycle()
        }
    }

    fun initViews() {
        // With this view passed as root, the layout is attached here and the returned root is this
        // ToolbarView itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_toolbar, this)
        rootView?.let {
            toolbar = it.findViewById(R.id.tb_vtb)
            vtbImgBtn1 = it.findViewById(R.id.iv_vtb_imgbtn1)
            ivVtbImgBtn2 = it.findViewById(R.id.iv_vtb_imgbtn2)
            ivWebviewClose = it.findViewById(R.id.iv_webview_close)
            // The close tap finishes the hosting activity through AppManager. The cast requires
            // this view's context to be an Activity.
            ivWebviewClose.setOnClickListener {
                AppManager.getInstance().finishActivity(context as Activity)
            }
            vtbTitle = it.findViewById(R.id.tv_vtb_title)
            tvVtbTextBtn = it.findViewById(R.id.tv_vtb_textbtn)
        }
    }

    fun hideSecondImageButton() {
        ivVtbImgBtn2.setGone()
    }

    fun hideFirstImageButton() {
        vtbImgBtn1.setGone()
    }

    /**
     * Visibility is changed only when it differs from the requested state.
     */
    fun setTextBtnVisible(isShow: Boolean) {
        if (isShow) {
            if (!tvVtbTextBtn.isVisible()) tvVtbTextBtn.setVisible()
        } else {
            if (tvVtbTextBtn.isVisible()) tvVtbTextBtn.setGone()
        }
    }

    /**
     * An empty string hides the text button, but both image buttons are hidden either way.
     */
    fun setTextBtnText(s: String) {
        tvVtbTextBtn.text = s
        setTextBtnVisible(s.isNonEmpty())
        hideFirstImageButton()
        hideSecondImageButton()
    }

    /**
     * Text color follows clickability: tb_title_color when enabled, color_dedede when disabled.
     */
    fun setTxtBtnClickable(canClick: Boolean) {
        tvVtbTextBtn.isClickable = canClick
        tvVtbTextBtn.setTextColor(resources.getColor(if (canClick) R.color.tb_title_color else R.color.color_dedede))
    }

    fun setTxtBtnRedColor() {
        tvVtbTextBtn.setTextColor(resources.getColor(R.color.color_ee4e4e))
    }

    fun setSecImgBtnIcon(icon: Drawable) {
        ivVtbImgBtn2.setImageDrawable(icon)
        ivVtbImgBtn2.setVisible()
    }

    fun setSecImgBtnIcon(icon: Drawable, clickListener: View.OnClickListener) {
        setSecImgBtnIcon(icon)
        ivVtbImgBtn2.setOnClickListener(clickListener)
    }

    /**
     * Showing the first icon hides the text button, the reverse of what setTextBtnText does.
     */
    fun setFirImgBtnIcon(icon: Drawable) {
        vtbImgBtn1.setImageDrawable(icon)
        vtbImgBtn1.setVisible()
        setTextBtnVisible(false)
    }

    fun setFirImgBtnIcon(icon: Drawable, clickListener: View.OnClickListener) {
        vtbImgBtn1.setOnClickListener(clickListener)
        setFirImgBtnIcon(icon)
    }

    /**
     * Shows the first image button and loads url into it, passing sourceID to the builder. Memory
     * and disk caching are both skipped, so the image is fetched on every call. Unlike
     * setFirImgBtnIcon, this leaves the text button untouched.
     */
    fun setFirImgUrl(url: String, sourceID: Int) {
        vtbImgBtn1.setVisible()
        var builder = Glide.with(context).load(url).placeholder(sourceID).error(sourceID).dontAnimate().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        builder.into(vtbImgBtn1)
    }

    /**
     * The default is false, so a one-argument call hides the custom TextView and puts the title on
     * the inner toolbar. For example, setTitleText("A") followed by getTitleTxt() returns "A" read
     * from the inner toolbar.
     */
    fun setTitleText(s: String?, isShowCustomTitle: Boolean = false) {
        isCustomTitle = isShowCustomTitle
        if (isCustomTitle) {
            vtbTitle.setVisible()
            vtbTitle.text = s
        } else {
            vtbTitle.setGone()
            toolbar.title = s
        }
    }

    fun getTitleTxt(): String {
        var s: String
        if (isCustomTitle) {
            s = vtbTitle.text.toString()
        } else {
            // the non-custom title is set on the inner toolbar
            s = toolbar.title.toString()
        }
        return s
    }

    fun getTxtBtnText(): String {
        return tvVtbTextBtn.text.toString()
    }

    fun getVtbTitle(): TextView {
        return vtbTitle
    }

    fun getVtbImgBtn1(): ImageView {
        return vtbImgBtn1
    }
}
