// Build shim, not app code: compiled only while the real utils/JumpActivity.kt (home) is listed in
// build-excludes.txt, so that the find and picture lists can come in first. Delete it when the real one comes in.
package com.lanlalix.qxw.utils

import android.content.Context
import com.lanlalix.qxw.entity.home.data.NewItemEntity

object JumpActivity {
    fun openItem(acti: Context, info: NewItemEntity) {}
}
