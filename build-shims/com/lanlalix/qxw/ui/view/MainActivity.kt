// Build shim, not app code: compiled only while the real ui/view/MainActivity.kt is listed in
// build-excludes.txt, so that screens that only start it (LoginActivity, StartActivity) can come in first.
package com.lanlalix.qxw.ui.view

import android.support.v7.app.AppCompatActivity

class MainActivity : AppCompatActivity()
