/*
 * Shows a centered update prompt with the given text and forwards its confirm and cancel taps to a
 * DialogCallBackListener. Views are built in onCreate, after the secondary constructor has stored
 * the flag and listener they read. In forced mode the cancel button is gone, outside touches are
 * ignored, and every key is consumed, so back cannot close it either. The window is sized to 80%
 * of the screen width.
 */
package com.lanlalix.qxw.weight

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.TextView

import com.lanlalix.qxw.R
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.helper.DialogCallBackListener

/**
 * The primary constructor alone leaves the listener null and forced mode off, so the buttons do
 * nothing and the dialog stays dismissible.
 */
class UpdateDialogView(private val context: Context, private val description: String) : Dialog(context, R.style.updageDialog) {

    private var isForceUpdate: Boolean = false
    private var listener: DialogCallBackListener? = null

    constructor(context: Context, description: String, isForceUpdate: Boolean, listener: DialogCallBackListener) : this(context, description) {
        this.listener = listener
        this.isForceUpdate = isForceUpdate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null)
        setContentView(view)

        findViewById<TextView>(R.id.tv_update_content).text = description

        if (isForceUpdate){
            val cancelTextView = view.findViewById<TextView>(R.id.cancel)
            cancelTextView.setGone()
            setCanceledOnTouchOutside(false);
        }else{
            setCanceledOnTouchOutside(true);
        }

         // Returning true consumes the key, so in forced mode back cannot close the dialog.
         // Otherwise keys fall through to default handling.
         setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                return isForceUpdate
            }
        })

        // Neither button dismisses the dialog; closing it is left to the listener.
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            listener?.onNegative()
        }

        findViewById<TextView>(R.id.confirm).setOnClickListener {
            listener?.onPositive()
        }

        val dialogWindow = window
        val lp = dialogWindow.attributes
        val displayMetrics = context.resources.displayMetrics
        // For a 1080 px wide screen, the dialog becomes 864 px wide; toInt truncates any fraction.
        lp.width = (displayMetrics.widthPixels * 0.8).toInt() // 宽度
        lp.alpha = 1f // 透明度
        // The screen behind the dialog is dimmed by 0.3.
        lp.dimAmount = 0.3f
        dialogWindow.attributes = lp

        dialogWindow.setGravity(Gravity.CENTER)
    }
}
