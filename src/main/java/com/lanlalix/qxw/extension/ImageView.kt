/*
 * Delegates to GlideLoader's loadImage or loadCircleImage with this view as the target, forwarding
 * the context, URL and both holder resource ids unchanged.
 */
package com.lanlalix.qxw.extension

import android.content.Context
import android.widget.ImageView
import yst.vodjk.library.utils.glide.GlideLoader

fun ImageView.loadImage(context: Context,
                        url: String,
                        placeHolder: Int,
                        failHolder: Int) {
    GlideLoader.loadImage(context, this, url, placeHolder, failHolder)
}

fun ImageView.loadCircleImage(context: Context,
                        url: String,
                        placeHolder: Int,
                        failHolder: Int) {
    GlideLoader.loadCircleImage(context, this, url, placeHolder, failHolder)
}
