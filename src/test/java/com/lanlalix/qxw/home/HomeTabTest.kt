/*
 * Helpers for hosting TabHomeFragment in MainActivity and reading its tab titles and current page,
 * plus Robolectric tests of the home channel bar. The tests compare the bar and the Realm cache
 * against NewsServer's "index/category" data. They cover the first load, merging with cached
 * channels, a reload that drops a channel, rebuilding after the editor posts its event, and
 * PagerItemAdapterCustom.removeAllFragments. The server starts once per class, and the one test
 * that edits its data restores it in a finally block.
 */
package com.lanlalix.qxw.home

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.ui.adapter.PagerItemAdapterCustom
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.ui.view.home.EditerChannelActivity
import com.lanlalix.qxw.ui.view.home.HomeItemFragment
import com.lanlalix.qxw.ui.view.home.TabHomeFragment
import com.lanlalix.qxw.utils.RealmMannager
import com.lanlalix.qxw.weight.NewsSmartTabLayout
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The home tab, hosted by MainActivity. */
fun openHome(): TabHomeFragment {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val home = TabHomeFragment()
    // commitNow attaches the fragment at once, so home.view is ready when the helper returns.
    main.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
    return home
}

fun tabTitles(home: TabHomeFragment): List<String> {
    val tabs = home.view!!.findViewById<NewsSmartTabLayout>(R.id.stl_news_smart_tab)
    // Counts up from tab 0 until getTabAt returns null; each tab view must be a TextView or the
    // cast throws.
    return generateSequence(0) { it + 1 }.map { tabs.getTabAt(it) }.takeWhile { it != null }
            .map { (it as TextView).text.toString() }.toList()
}

fun currentTab(home: TabHomeFragment) = home.view!!.findViewById<ViewPager>(R.id.vp_news_content).currentItem

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            NewsServer.start()
        }
    }

    @Test
    fun channelBarComesFromTheServerAndIsCached() {
        val home = openHome()
        waitUntil { tabTitles(home).isNotEmpty() }
        // All six server channels appear, in server order.
        assertEquals(listOf("推荐", "要闻", "本地", "体育", "科技", "财经"), tabTitles(home))
        // The loaded bar is also cached in Realm as the in-use channels.
        assertEquals(tabTitles(home), navs(0).map { it.name })
    }

    @Test
    fun mergeWithCachedChannelsKeepsTheCityChannelsLocalChoice() {
        val city = nav("3", "上海", 0, true)
        city.setId("102")
        // A cache in which the city channel has id "102" and name 上海, and 要闻 is marked unused.
        RealmMannager.getInstance().saveAll(listOf(nav("1", "推荐", 0), city, nav("5", "科技", 0), nav("2", "要闻", -1)))
        val home = openHome()
        waitUntil { tabTitles(home).isNotEmpty() }
        // Cached in-use channels keep their order (推荐, 上海, 科技), server channels not cached follow
        // (体育, 财经), and 要闻 stays out because it was cached as unused.
        assertEquals(listOf("推荐", "上海", "科技", "体育", "财经"), tabTitles(home))
        val cached = navs(0).first { it.isCity }
        // The cached city id "102" wins over the server's.
        assertEquals("102", cached.getId())
        assertEquals(listOf("要闻"), navs(-1).map { it.name })
    }

    @Test
    fun aSecondNavigationLoadKeepsOnlyTheChannelsItGets() {
        RealmMannager.getInstance().saveAll(listOf(nav("1", "推荐", 0)))
        val home = openHome()
        waitUntil { tabTitles(home).size == 6 }
        val pager = home.view!!.findViewById<ViewPager>(R.id.vp_news_content)
        val first = pager.adapter
        // A live reference into the server's data; removing its last entry changes the next
        // answer.
        val channels = NewsServer.get().data["index/category"]!!.asJsonArray
        val dropped = channels.remove(channels.size() - 1)
        try {
            home.onRetry()
            // onRetry reloads the channels; a new pager adapter shows the reload has been applied.
            waitUntil { pager.adapter !== first }
        } finally {
            // Puts the dropped channel back even if the wait failed, because later tests share the
            // server.
            channels.add(dropped)
        }
        // The cache now holds only the five channels of the second answer.
        assertEquals(listOf("推荐", "要闻", "本地", "体育", "科技"), navs(0).map { it.name })
    }

    @Test
    fun editedChannelsRebuildTheTabs() {
        val home = openHome()
        waitUntil { tabTitles(home).size == 6 }
        home.view!!.findViewById<View>(R.id.rela_tab_seclect).performClick()
        val editor = Robolectric.buildActivity(EditerChannelActivity::class.java, shadowOf(home.activity).nextStartedActivity).setup().get()
        val used = editor.findViewById<GridView>(R.id.userGridView)
        val posted = ChannelEvents()
        // The first click enters edit mode; tapping cell 5 (财经) then moves it out of the used
        // grid.
        clickDone(editor)
        used.performItemClick(used.getChildAt(5), 5, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        clickDone(editor)
        // The collected event is handed to the home fragment directly.
        home.onEBUpdateNavData(posted.events.single())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("推荐", "要闻", "本地", "体育", "科技"), tabTitles(home))
    }

    @Test
    fun removingAllFragmentsRemovesTheShownPages() {
        val home = openHome()
        waitUntil { tabTitles(home).size == 6 }
        // A lambda, so each call reads the fragment manager again.
        val fragments = { home.activity!!.supportFragmentManager.fragments.filterIsInstance<HomeItemFragment>() }
        val shown = fragments().size
        (home.view!!.findViewById<ViewPager>(R.id.vp_news_content).adapter as PagerItemAdapterCustom).removeAllFragments()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown - 3, fragments().size)  // its current page and the two beside it
    }
}
