/*
 * Robolectric tests for HomeItemFragment's news list, hosted in a plain FragmentActivity with a
 * category id in its arguments. The helpers read the RecyclerView and the NewsAdapter's data.
 * loadMore scrolls to the end, waits for the bottom and drags up. The tests cover refresh messages
 * driven by the private mFlow request time, paging until there is no next page, sliders on
 * category 1, pulls made before the first page arrives, and thumbnail rows. A last test calls
 * CoverFlowViewPager.setViewList twice with the same views.
 */
package com.lanlalix.qxw.home

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.findpic.rowAt
import com.lanlalix.qxw.ui.adapter.CoverFlowViewPager
import com.lanlalix.qxw.ui.adapter.NewsAdapter
import com.lanlalix.qxw.ui.view.home.HomeItemFragment
import com.lanlalix.qxw.ui.view.home.detail.DetailNewsActivity
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class NewsListTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            NewsServer.start()
        }
    }

    private fun open(catId: String): HomeItemFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeItemFragment()
        fragment.arguments = Bundle().apply {
            putString(HomeItemFragment.Key_IndexCatID, catId)
            // indexKey 1 is the list's tab position.
            putInt(HomeItemFragment.indexKey, 1)
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun list(f: HomeItemFragment) = f.view!!.findViewById<RecyclerView>(R.id.recycle_news)
    /**
     * Reads the adapter's data list, so checks follow the bound items rather than drawn rows.
     */
    private fun items(f: HomeItemFragment) = (list(f).adapter as NewsAdapter).data

    private fun loadMore(f: HomeItemFragment) {
        list(f).scrollToPosition(list(f).adapter!!.itemCount - 1)
        // Waits until the list cannot scroll down, so the drag counts as load more.
        waitUntil { !list(f).canScrollVertically(1) }
        drag(f.view!!.findViewById(R.id.mrl_news_refresh_news), -300f)
    }

    @Test
    fun channelListRefreshesLoadsMoreAndOpensAnItem() {
        val f = open("2")
        waitUntil { items(f).size == 10 }
        assertEquals("要闻新闻1", items(f)[0].title)

        // A lambda, so each call reads the refresh header's text as it is at that moment.
        val refreshed = { f.refreshLayout.findViewById<TextView>(R.id.tv_content).text.toString() }
        drag(f.view!!.findViewById(R.id.mrl_news_refresh_news), 300f)
        // The header must be attached and the progress gone before its message is read.
        waitUntil { f.refreshLayout.parent != null && settled(f.view!!.findViewById(R.id.mrl_news_refresh_news)) }
        assertEquals("已成功为您推荐最新内容", refreshed())  // nothing came out since the list loaded
        // as if the list was last loaded when its third item came out: the two before it are new
        val flow = HomeItemFragment::class.java.getDeclaredField("mFlow").apply { isAccessible = true }.get(f) as FlowDataEntity<*>
        // The published time, as "yyyy-MM-dd HH:mm" in the default time zone, turns into
        // milliseconds and is divided by 1000 into seconds as a string; items 0 and 1 are newer
        // than item 2, hence two new items.
        flow.requestTime = (SimpleDateFormat("yyyy-MM-dd HH:mm").parse(items(f)[2].published).time / 1000).toString()
        drag(f.view!!.findViewById(R.id.mrl_news_refresh_news), 300f)
        waitUntil { refreshed() == "已为您推荐2条资讯" }

        loadMore(f)
        waitUntil { items(f).size == 15 }
        // Page two appends five items, so the last title is the fifteenth.
        assertEquals("要闻新闻15", items(f)[14].title)

        list(f).scrollToPosition(0)
        // After scrolling to the top, waits for row 1 to be bound before clicking it.
        waitUntil { list(f).findViewHolderForAdapterPosition(1) != null }
        list(f).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(f.activity).nextStartedActivity
        assertEquals(DetailNewsActivity::class.java.name, intent.component!!.className)
        // Row 1 holds the item with id "2-1".
        assertEquals("2-1", (intent.getSerializableExtra("content_id") as NewItemEntity).contentId)
    }

    @Test
    fun recommendChannelShowsTheSliders() {
        // The server serves the whole class, so only requests after this baseline count.
        val before = NewsServer.get().received("content/category").size
        val f = open("1")
        waitUntil { items(f).size == 10 }
        assertEquals("轮播一：城市新貌", f.view!!.findViewById<TextView>(R.id.tv_slider_des).text.toString())
        // Opening the recommend channel made exactly one request for category 1.
        assertEquals(1, NewsServer.get().received("content/category").drop(before).count { it.param("catId") == "1" })
    }

    @Test
    fun pullBeforeTheFirstPageArrivesLoadsTheList() {
        val f = open("2")
        // The pull comes before any wait, while the first page may not have arrived yet.
        drag(f.view!!.findViewById(R.id.mrl_news_refresh_news), 300f)
        waitUntil { items(f).size == 10 }
    }

    @Test
    fun pullOnTheRecommendTabBeforeItsFirstPageArrivesLoadsTheList() {
        val f = open("1")
        drag(f.view!!.findViewById(R.id.mrl_news_refresh_news), 300f)
        waitUntil { items(f).size == 10 }
    }

    @Test
    fun loadMoreStopsWhenThereIsNoNextPage() {
        val f = open("4")
        // Waits for settled too, so the load-more pull is not swallowed by a refresh still
        // running.
        waitUntil { items(f).size == 10 && settled(f.view!!.findViewById(R.id.mrl_news_refresh_news)) }
        loadMore(f)
        waitUntil { items(f).size == 15 && settled(f.view!!.findViewById(R.id.mrl_news_refresh_news)) }
        val requests = NewsServer.get().received("content/category").size

        loadMore(f)
        // For category 4 the second load-more only toasts no_more.
        assertEquals(f.getString(R.string.no_more), ShadowToast.getTextOfLatestToast())
        // No request was sent and the list keeps its fifteen items.
        assertEquals(requests, NewsServer.get().received("content/category").size)
        assertEquals(15, items(f).size)
    }

    @Test
    fun articleWithTwoThumbnailsShowsThemInTheThumbsRow() {
        val f = open("2")
        waitUntil { items(f).size == 10 }
        // Changes the bound item in place; notifyItemChanged makes the adapter bind it again.
        items(f)[0].thumb = arrayListOf("pics/a.png", "pics/b.png")
        list(f).adapter!!.notifyItemChanged(0)
        // rowAt lays the list out, so the row read is the one bound again.
        assertEquals(View.VISIBLE, rowAt(list(f), 0).findViewById<View>(R.id.linear_thumbs).visibility)
        items(f)[0].model = "picture"  // a gallery of two pictures
        list(f).adapter!!.notifyItemChanged(0)
        // After the model change, the tag reads 2图, matching the two thumbnails set above.
        assertEquals("2图", rowAt(list(f), 0).findViewById<TextView>(R.id.tag_picor_aticle).text.toString())
    }

    @Test
    fun sliderViewsCanBeSetAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Built with null attributes, straight in code.
        val pager = CoverFlowViewPager(activity, null)
        val views = listOf(View(activity), View(activity))
        pager.setViewList(views)
        // A second call with the same two views leaves the adapter at two pages, not four.
        pager.setViewList(views)
        assertEquals(2, pager.getViewPager().adapter!!.count)
    }
}
