/*
 * Robolectric tests for LessonSearchActivity. The search helper starts NewsServer, types a keyword
 * and fires the keyboard's search action. One test checks the single matching row and the
 * AttentionDetailActivity intent its click produces. The other waits for the MultiStateView's
 * empty state and checks its text.
 */
package com.lanlalix.qxw.findpic

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.ui.view.find.LessonSearchActivity
import com.lanlalix.qxw.ui.view.set.attention.AttentionDetailActivity
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.weight.MultiStateView
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LessonSearchActivityTest {

    @After
    fun settle() = awaitBackgroundWork()

    /** Opens the we-media search and searches for [keyword], as the keyboard's search key does. */
    private fun search(keyword: String): LessonSearchActivity {
        // There is no @Before here, so each test starts the server through this helper.
        NewsServer.start()
        val activity = Robolectric.buildActivity(LessonSearchActivity::class.java).setup().get()
        val search = (activity.findViewById<View>(R.id.et_search) as EditText)
        search.setText(keyword)
        // onEditorAction with IME_ACTION_SEARCH triggers the same listener the keyboard's search
        // key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return activity
    }

    @Test
    fun keywordSearchShowsTheWeMediaAndOpensItsDetail() {
        val activity = search("美食")
        val list = (activity.findViewById<View>(R.id.recycle_datas) as RecyclerView)
        // Exactly one row matches this keyword.
        waitUntil { list.adapter!!.itemCount == 1 }
        val row = rowAt(list, 0)
        assertEquals("城市美食", row.findViewById<TextView>(R.id.nick_name).text.toString())

        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AttentionDetailActivity::class.java.name, next.component!!.className)
        // Only the we-media id, "wm2", is passed, as a string extra under ContentKey.
        assertEquals("wm2", next.getStringExtra(AttentionDetailActivity.ContentKey))
    }

    @Test
    fun keywordThatMatchesNothingShowsTheEmptyViewsOwnText() {
        val activity = search("无此自媒体")
        // No rows appear for this keyword; the state view switches to VIEW_STATE_EMPTY once the
        // answer arrives.
        waitUntil { (activity.findViewById<View>(R.id.msv_search_state_view) as MultiStateView).viewState == MultiStateView.VIEW_STATE_EMPTY }
        // The empty view keeps the text from the state_empty resource.
        assertEquals(activity.getString(R.string.state_empty), (activity.findViewById<View>(R.id.tv_state_empty) as TextView).text.toString())
    }
}
