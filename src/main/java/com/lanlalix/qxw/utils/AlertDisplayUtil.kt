/*
 * Builds the app's two centred dialogs: a message box with an optional title and two buttons that
 * is shown at once, and a nickname edit box that is only created. Both report through
 * OnDialogClickListener. Its default empty methods let callers override just the events they need,
 * and only onCancel must be implemented.
 */
package com.lanlalix.qxw.utils

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.extension.getColorValue

/**
 * 普通提示的弹窗视图
 * 使用方式
 *   1.showAlert 传入Fragment|Activity上下文
 *   2.传入正文文字  取消按钮文字
 *   3.提供两个按钮点击事件
 */
object AlertDisplayUtil {
    interface OnDialogClickListener{
        fun onConfirm() {}
        fun onConfirmInput(content:String){}
        fun onNegativeClick(){}
        /**
         * This is abstract, unlike the others, so every listener must decide what a cancel does.
         * showAlert reaches it only through the builder's cancel listener, never from a button.
         */
        fun onCancel()
    }

    /**
     * 展示中间一个layoutDialog
     */
    fun showAlert(context:Context,
                  content:String,
                  cancleBtnTxt:String?,
                  confrimBtnTxt:String,
                  listener:OnDialogClickListener?=null,
                  title:String?="") :AlertDialog {

        val dialogBuilder = AlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton(if (cancleBtnTxt.isNullOrEmpty()) "" else cancleBtnTxt) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed before the callback runs, so the listener sees it
                    // already closed.
                    listener?.onNegativeClick()
                }
                .setPositiveButton(confrimBtnTxt) { dialog, _ ->
                    dialog.dismiss()
                    listener?.onConfirm()
                }
                .setOnCancelListener {
                    listener?.onCancel()
                }
        if(!title.isNullOrEmpty()){
            dialogBuilder.setTitle(title)
        }
        val dialog=dialogBuilder.create()
        // Outside touches don't close it. A cancel can then only come from back, which calls
        // onCancel rather than onNegativeClick.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // getButton only returns a view once the dialog is shown, which is why this follows show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColorValue(R.color.color_aaaaaa))
        return dialog
    }

    /**
     * 展示昵称修改dialog
     */
    fun showAlertContent(context: Context,
                         listener: OnDialogClickListener?,
                         name:String):AlertDialog {
        // Declared before the click handlers so their lambdas can capture it. It is assigned
        // below, and the handlers can only fire after the dialog exists.
        var dialog:AlertDialog? = null
        val view=LayoutInflater.from(context).inflate(R.layout.dialog_change_info,null)
        view.findViewById<EditText>(R.id.et_change_nick).setText(name)
        // Puts the cursor after the current name so typing appends to it.
        view.findViewById<EditText>(R.id.et_change_nick).setSelection(name.length)
        view.findViewById<TextView>(R.id.tv_change_cancle).setOnClickListener { dialog?.dismiss() }
        view.findViewById<TextView>(R.id.tv_change_ok).setOnClickListener {
            dialog?.dismiss()
            // The text is read at click time, so the callback gets whatever the user typed,
            // possibly an empty string.
            listener?.onConfirmInput(view.findViewById<EditText>(R.id.et_change_nick).text.toString())  }
        dialog = AlertDialog.Builder(context)
                .setView(view)
                .create()
        dialog.setCanceledOnTouchOutside(true)
        // Unlike showAlert, this returns the dialog unshown; the caller must call show().
        return dialog
    }

}
