/*
 * Shows a refreshable list of picture-category news items. The layout and row layout ids are
 * handed to the base refresh fragment, and initLayoutManager pushes the header below the status
 * bar and gives the picture category from RYConfig to the presenter. Each row is rendered through
 * convert, and a tap opens the item's detail screen. Loaded pages arrive in updateItems, which
 * replaces or appends adapter data. The fragment must be hosted by MainActivity.
 */
package com.lanlalix.qxw.ui.view.pic

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.facebook.drawee.view.SimpleDraweeView
import com.hannesdorfmann.mosby.mvp.MvpPresenter
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseRefreshFragment
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.presenter.pic.TabPicPresenter
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.utils.JumpActivity
import kotlinx.android.synthetic.main.frag_tab_pic.*

class TabPicFragment : BaseRefreshFragment<Any>() {
    private var title = ""
    // Lazy because resources can only be read once the fragment is attached; the value is read
    // through margin8 below.
    private val margin8Lazy = lazy { resources.getDimension(R.dimen.margin_8).toInt() }
    fun newPresenter(): TabPicPresenter = TabPicPresenter()
    override fun getLayoutId(): Int {
        return R.layout.frag_tab_pic
    }
    override fun getItemLayoutId(): Int {
        return R.layout.adp_type_find_item
    }
    override fun initParams() {

    }
    override fun initLayoutManager() {
        // When the activity reports a status bar height, the header gets that height as its top
        // margin so it is not drawn under the status bar; a height of 0 leaves the layout
        // untouched.
        if (mainActivity.statusBarHeight > 0) {
            val layoutParams: LinearLayout.LayoutParams? = linear_tab_pic.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.setMargins(0, mainActivity.statusBarHeight, 0, 0)
            linear_tab_pic.layoutParams = layoutParams
        }
        (presenter as TabPicPresenter).setModel(RYConfig.instance.pictureCategory)
        setListBackgroundColor(R.color.color_eeeeee)
        // Rows are separated only by a bottom spacing of margin_8.
        setItemDecoration(SpacesItemDecoration(0, 0, 0, margin8))
    }
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // helper is asserted non-null; a null item passes the cast and is skipped in bindItem,
        // while an item of another type makes the cast throw.
        bindItem(helper!!, item as NewItemEntity?)
    }
    fun bindItem(helper: BaseViewHolder, item: NewItemEntity?) {
        if (item != null) {
            bindItemView(helper, item)
        }
    }
    @SuppressLint("SetTextI18n")
    private fun bindItemView(helper: BaseViewHolder, item: NewItemEntity) {
        helper
                .setText(R.id.txt_title, item.title)
                .setVisible(R.id.txt_tag, false)
                .setVisible(R.id.tag_video, item.model == "video")
        // Video items hide the picture-count tag; other items show the number of thumbnails
        // followed by 张, so three thumbnails give "3张".
        if (item.model == "video") {
            helper.setVisible(R.id.tag_picor_aticle, false)
        } else {
            helper.setVisible(R.id.tag_picor_aticle, true)
            val txt = helper.getView<TextView>(R.id.tag_picor_aticle)
            txt.text = item.thumb.size.toString() + "张"

        }

        // The source text goes into the txt_comments view and the published text into txt_source;
        // each is hidden when empty.
        bindText(item.source, R.id.txt_comments, helper)
        bindText(item.published, R.id.txt_source, helper)


        // The comment count is placed in the txt_video_time view.
        bindCommentCount(item.comments, R.id.txt_video_time, helper)

        val thumbView = helper.getView<SimpleDraweeView>(R.id.sdv_video_thumb)
        // Only the first thumbnail URL is loaded; an empty list leaves the image view as it is.
        if (item.thumb.isNotEmpty()) {
            thumbView.setImageURI(item.thumb.first())
        }
    }

    private fun bindCommentCount(comments: Int, txtId: Int, helper: BaseViewHolder) {
        // A count of zero hides the view, but the text is still set, so 12 shows "12评" and 0 sets
        // "0评" while hidden.
        helper.setVisible(txtId, comments != 0)
        helper.setText(txtId, "${comments}评")

    }

    /**
     * 绑定数据
     */
    private fun bindText(text: String, txtId: Int, helper: BaseViewHolder) {
        // Empty text hides the view; the text is set either way.
        helper.setVisible(txtId, text.isNotEmpty())
        helper.setText(txtId, text)
    }

    override fun onItemClick(item: Any?) {
        // The cast has no null check, so every clicked item must be a NewItemEntity.
        jumpToDetail(item as NewItemEntity)
    }

    fun jumpToDetail(info: NewItemEntity) {
        // Navigation is skipped when the fragment is no longer attached to an activity.
        activity?.let {
            JumpActivity.openItem(it, info)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun updateItems(items: List<Any>, isRefresh: Boolean) {
        // A refresh replaces the adapter's data with the new page; otherwise the page is appended
        // to the end.
        if (isRefresh)
            adapter.setNewData(items) else adapter.addData(items)
    }

    private val margin8: Int by margin8Lazy

    override fun createPresenter(): MvpPresenter<*> {
        return newPresenter()
    }
    // Throws ClassCastException on first use if the hosting activity is not MainActivity.
    private val mainActivity: MainActivity by lazy {
        activity as MainActivity
    }
}
