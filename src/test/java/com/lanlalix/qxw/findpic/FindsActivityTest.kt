/*
 * Robolectric tests for FindsActivity, which open it with a category string under
 * FindsActivity.ModelKey and check the list that NewsServer serves for it. open() builds the
 * screen from that intent. The tests check the title, refresh and load-more pulls, per-row times
 * and state icons, paging, the detail screen each category opens, and the result for an unknown
 * category. One test grows the server's seeded JSON in place and trims it back in a finally block,
 * because NewsServer's data outlives each test.
 */
package com.lanlalix.qxw.findpic

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.view.find.FindsActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailNewsActivity
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.home.drag
import com.lanlalix.qxw.home.settled
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FindsActivityTest {

    @After
    fun settle() = awaitBackgroundWork()

    @Before
    fun startServer() {
        NewsServer.start()
    }

    /**
     * setup() runs onCreate with this intent, so the model string is read before any assertion.
     */
    private fun open(model: String) = Robolectric.buildActivity(FindsActivity::class.java,
            Intent().putExtra(FindsActivity.ModelKey, model)).setup().get()

    @Test
    fun activitiesListLoadsSaysNoMoreAndOpensTheTappedItem() {
        val activity = open("activity")
        val list = (activity.findViewById<View>(R.id.recycle_refresh) as RecyclerView)
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("活动", (activity.findViewById<View>(R.id.tv_vtb_title) as TextView).text.toString())

        // Counts the requests before the pull, so the wait below can tell that the refresh really
        // reached the server.
        val asked = NewsServer.get().received("content/otherList/").size
        drag(activity.findViewById<View>(R.id.mrl_refresh), 400f)
        // Waits for a new request and for the refresh progress to go away; the list still has its
        // two items afterwards.
        waitUntil { NewsServer.get().received("content/otherList/").size > asked && settled(activity.findViewById<View>(R.id.mrl_refresh)) }
        assertEquals(2, list.adapter!!.itemCount)

        // Lays the list out at its last row, so the next drag is a load-more pull.
        rowAt(list, 1)
        drag(activity.findViewById<View>(R.id.mrl_refresh), -400f)
        // Checked right after the drag with no wait: the no_more toast must come while handling
        // the drag itself.
        assertEquals(activity.getString(R.string.no_more), ShadowToast.getTextOfLatestToast())

        rowAt(list, 1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailNewsActivity::class.java.name, next.component!!.className)
        // Row 1 is the second activity item, whose entity id is "ac2".
        assertEquals("ac2", (next.getSerializableExtra("content_id") as NewItemEntity).contentId)
    }

    @Test
    fun voteAndSurveyListsShowEachItemsTimesAndState() {
        // Both categories must give the same layout: the first row shows the ic_zan state icon and
        // the second shows ic_zan_normal.
        for ((model, title) in listOf("vote" to "投票", "survey" to "调查")) {
            val activity = open(model)
            val list = (activity.findViewById<View>(R.id.recycle_refresh) as RecyclerView)
            waitUntil { list.adapter!!.itemCount == 2 }
            assertEquals(title, (activity.findViewById<View>(R.id.tv_vtb_title) as TextView).text.toString())
            val running = rowAt(list, 0)
            assertEquals("2026-12-02 -- ", running.findViewById<TextView>(R.id.tv_start_time).text.toString())
            // createdFromResId tells which mipmap resource the ImageView's drawable was loaded
            // from.
            assertEquals(R.mipmap.ic_zan, shadowOf(running.findViewById<ImageView>(R.id.iv_link_state).drawable).createdFromResId)
            val ended = rowAt(list, 1)
            assertEquals("2026-12-03 -- ", ended.findViewById<TextView>(R.id.tv_start_time).text.toString())
            assertEquals(R.mipmap.ic_zan_normal, shadowOf(ended.findViewById<ImageView>(R.id.iv_link_state).drawable).createdFromResId)
        }
    }

    @Test
    fun activitiesLoadTheirSecondPageFromTheFirst() {
        // A live reference into NewsServer's data, so the additions below change what the server
        // answers.
        val activities = NewsServer.get().data["content/otherList/"]!!.asJsonObject.getAsJsonArray("activity")
        val seeded = activities.size()
        // Pads the list to 21 with copies of the first item, given ids more0, more1 and so on;
        // with two seeded items, 19 copies are added.
        repeat(21 - seeded) { i -> activities.add(activities[0].deepCopy().also { it.asJsonObject.addProperty("contentId", "more$i") }) }
        try {
            val activity = open("activity")
            val list = (activity.findViewById<View>(R.id.recycle_refresh) as RecyclerView)
            // The first page stops at 20, which leaves the 21st item for page two.
            waitUntil { list.adapter!!.itemCount == 20 }
            list.scrollToPosition(19)
            // The list must be unable to scroll further down, or the drag would not count as load
            // more.
            waitUntil { !list.canScrollVertically(1) }
            drag(activity.findViewById<View>(R.id.mrl_refresh), -400f)
            waitUntil { list.adapter!!.itemCount == 21 }
            // The request for the 21st item asked for page "2".
            assertEquals("2", NewsServer.get().received("content/otherList/").last().param("page"))
        } finally {
            // Removes only the added tail, back to the seeded size, and runs even if an assertion
            // failed.
            while (activities.size() > seeded) activities.remove(activities.size() - 1)
        }
    }

    @Test
    fun liveTileShowsTheLiveListAndOpensTheLivePage() {
        val activity = open("video")
        val list = (activity.findViewById<View>(R.id.recycle_refresh) as RecyclerView)
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals("直播", (activity.findViewById<View>(R.id.tv_vtb_title) as TextView).text.toString())
        rowAt(list, 0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailLinkActivity::class.java.name, next.component!!.className)
        // The live row opens DetailLinkActivity with a URL ending in the live item's path.
        assertTrue(next.getStringExtra(DetailLinkActivity.urlKey)!!.endsWith("/live/1"))
    }

    @Test
    fun unknownCategoryClosesTheScreen() {
        // The category is rejected during setup, so the activity is already finishing when setup
        // returns.
        assertTrue(open("nonsense").isFinishing)
    }
}
