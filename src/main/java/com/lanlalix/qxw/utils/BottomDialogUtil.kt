/*
 * Builds full-width dialogs that slide up from the bottom of the screen, one from any layout and
 * one holding a list of strings. The menu version is shown at once, but its rows react to nothing
 * until setMenuItemListener is called. That method finds the same ListView id inside the dialog
 * and attaches the caller's listener.
 */
package com.lanlalix.qxw.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.ListView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import yst.vodjk.library.base.AdapterBase
import yst.vodjk.library.utils.ViewHolder
import java.util.ArrayList

/**
 * 全局底部dialog工具类
 */
object BottomDialogUtil {
    private var  configValue :String = RYConfig.instance.codeFour

    fun createBottomDialog(mContext: Context, contentLayout:Int): Dialog {
        val bottomDialog = Dialog(mContext, R.style.DialogStyle)
        bottomDialog.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(mContext).inflate(contentLayout, null)
        bottomDialog.setContentView(view)
        // layoutParams is read after setContentView because a view inflated with a null parent has
        // none until the dialog adds it. Setting the width to widthPixels, e.g. 1080 on a
        // 1080-pixel-wide screen, makes the content span the screen.
        val params = view.layoutParams
        params.width = mContext.resources.displayMetrics.widthPixels
        view.layoutParams = params
        val dialogWindow = bottomDialog.window
        // Bottom gravity plus the AnimBottom window animation gives the slide-up placement.
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.AnimBottom)
        return bottomDialog
    }
    /**
     * 显示通用Dialog菜单
     */
    fun createBottomMenuDialog(mContext: Context, dataList: ArrayList<String>):Dialog {
        val bottomDialog = Dialog(mContext, R.style.DialogStyle)
        bottomDialog.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_content, null)
        view.findViewById<ListView>( R.id.lv_dbc_content)
                .adapter=object : AdapterBase<String>(mContext,dataList,R.layout.adapter_listview_menu){
            override fun convert(helper: ViewHolder, item: String) {
                helper.setText(R.id.tv_alt_menutxt,item)
            }
        }

        bottomDialog.setContentView(view)
        val params = view.layoutParams
        params.width = mContext.resources.displayMetrics.widthPixels
        view.layoutParams = params
        val dialogWindow = bottomDialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.AnimBottom)
        // Shown here, unlike createBottomDialog, which leaves showing to the caller.
        bottomDialog.show()
        return bottomDialog
    }
    /**
     * Does nothing if the dialog has no lv_dbc_content view, such as one from createBottomDialog
     * with another layout. Otherwise the position given to the listener indexes dataList.
     */
    fun setMenuItemListener(dialog: Dialog, itemListener:AdapterView.OnItemClickListener){
        dialog.findViewById<ListView>( R.id.lv_dbc_content)?.apply {
            this.onItemClickListener=itemListener
        }
    }
}
