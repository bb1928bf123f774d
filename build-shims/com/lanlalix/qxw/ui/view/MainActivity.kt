// Build shim, not app code: compiled only while the real ui/view/MainActivity.kt is listed in
// build-excludes.txt, with the members the tabs use, so that screens and tabs can come in first.
package com.lanlalix.qxw.ui.view

import android.content.Context
import android.support.v7.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    var statusBarHeight: Int = 0

    fun showPhotoPicker(context: Context) {}
}
