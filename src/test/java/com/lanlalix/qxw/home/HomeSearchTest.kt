/*
 * Robolectric tests for HomeSearchActivity's keyword search against NewsServer. searchSports opens
 * the screen, searches and waits for the first page of ten. The tests then check a refresh, a
 * load-more to fifteen that asks for page 2, and recovery after a failed load-more through the
 * error view's retry. A last test shows that an empty keyword sends nothing. The server starts
 * once per class, so request counts are compared against a baseline or filtered by keyword.
 */
package com.lanlalix.qxw.home

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.inputmethod.EditorInfo
import android.view.View
import android.widget.EditText
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.ui.adapter.NewsAdapter
import com.lanlalix.qxw.ui.view.home.HomeSearchActivity
import com.lanlalix.qxw.weight.MultiStateView
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeSearchTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            NewsServer.start()
        }
    }

    /**
     * Types the keyword and fires the keyboard's search action, as a user would.
     */
    private fun search(activity: Activity, keyword: String) {
        val edit = activity.findViewById<EditText>(R.id.et_search)
        edit.setText(keyword)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Opens the search, searches 体育 and waits for its first page of ten; returns the screen and its list. */
    private fun searchSports(): Pair<Activity, RecyclerView> {
        val activity: Activity = Robolectric.buildActivity(HomeSearchActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycle_datas)
        search(activity, "体育")
        waitUntil { list.adapter!!.itemCount == 10 }
        return activity to list
    }

    @Test
    fun searchFindsNewsPageByPage() {
        val (activity, list) = searchSports()
        // Every result title starts with the keyword.
        assertTrue((list.adapter as NewsAdapter).data.all { it.title.startsWith("体育") })

        drag(activity.findViewById<View>(R.id.mrl_refresh), 300f)
        // Two requests with keyword 体育 means the first search plus the refresh; the layout must
        // also have settled before load more.
        waitUntil { NewsServer.get().received("content/category").count { it.param("keyword") == "体育" } == 2 && settled(activity.findViewById<View>(R.id.mrl_refresh)) }
        list.scrollToPosition(9)
        // The list must not be able to scroll down, so the drag counts as load more.
        waitUntil { !list.canScrollVertically(1) }
        drag(activity.findViewById<View>(R.id.mrl_refresh), -300f)
        // Ten from page one plus five from page two.
        waitUntil { list.adapter!!.itemCount == 15 }
        assertEquals("2", NewsServer.get().received("content/category").last().param("page"))
    }

    @Test
    fun retryAfterAFailedLoadMoreShowsTheFirstPageOnce() {
        val (activity, list) = searchSports()
        list.scrollToPosition(9)
        waitUntil { !list.canScrollVertically(1) }
        System.setProperty("qxw.api.host", "http://127.0.0.1:1")  // the network is gone for the next page
        drag(activity.findViewById<View>(R.id.mrl_refresh), -300f)
        // Called after the failing drag has run, so the retry below can load.
        NewsServer.start()
        val state = activity.findViewById<MultiStateView>(R.id.msv_search_state_view)
        waitUntil { state.viewState == MultiStateView.VIEW_STATE_ERROR }
        (state.findViewById<View>(R.id.tv_state_error).parent as View).performClick()
        // The click switches to the loading state synchronously, before any answer arrives.
        assertEquals(MultiStateView.VIEW_STATE_LOADING, state.viewState)
        waitUntil { state.viewState == MultiStateView.VIEW_STATE_CONTENT }
        // Ten rows, not twenty: the retry shows the first page only once.
        assertEquals(10, list.adapter!!.itemCount)
    }

    @Test
    fun anEmptyKeywordOnlyToasts() {
        val activity: Activity = Robolectric.buildActivity(HomeSearchActivity::class.java).setup().get()
        // The baseline lets the check below ignore requests made by earlier tests in the class.
        val before = NewsServer.get().received("content/category").size
        search(activity, "")
        assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast())
        // The count is unchanged, so the empty keyword made no request.
        assertEquals(before, NewsServer.get().received("content/category").size)
    }
}
