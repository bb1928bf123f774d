// Build shim, not app code: compiled only while the real ui/view/set/attention/AttentionDetailActivity.kt (me)
// is listed in build-excludes.txt, so that LessonSearchActivity can come in first. Delete it when the real one comes in.
package com.lanlalix.qxw.ui.view.set.attention

import android.app.Activity

class AttentionDetailActivity : Activity() {
    companion object {
        var ContentKey = "content_id"
            private set
    }
}
