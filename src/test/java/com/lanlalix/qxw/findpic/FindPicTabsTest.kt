/*
 * Robolectric tests for the picture tab and the find tab of MainActivity, with NewsServer
 * answering the app's requests. The helper tab builds a fully set-up MainActivity and picks the
 * fragment of the wanted class from its fragment manager. The picture test waits for the first ten
 * rows, then does a load-more pull and a refresh pull, and finally taps a row. The find test taps
 * a tile. Both tests read the intent the screen tried to start through the Robolectric shadow.
 */
package com.lanlalix.qxw.findpic

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.ui.view.find.FindsActivity
import com.lanlalix.qxw.ui.view.find.TabFindFragment
import com.lanlalix.qxw.ui.view.home.detail.DetailPicsActivity
import com.lanlalix.qxw.ui.view.pic.TabPicFragment
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.home.drag
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FindPicTabsTest {

    @After
    fun settle() = awaitBackgroundWork()

    @Before
    fun startServer() {
        // Runs before each test, so each new MainActivity has a server for the data the lists
        // below wait on.
        NewsServer.start()
    }

    /** The main screen and its tab of the given class, as the main pager holds it. */
    private fun tab(type: Class<*>): Pair<MainActivity, Fragment> {
        // setup() takes the activity through create, start and resume, so the pager's fragments
        // are already in the fragment manager; first throws if no fragment of the class is there.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.supportFragmentManager.fragments.first { type.isInstance(it) }
    }

    @Test
    fun pictureTabRefreshesLoadsMoreAndOpensThePictureDetail() {
        val (main, fragment) = tab(TabPicFragment::class.java)
        val tab = fragment.view!!
        val list = tab.findViewById<RecyclerView>(R.id.recycle_refresh)
        // waitUntil polls until the first page's ten rows are in the adapter.
        waitUntil { list.adapter!!.itemCount == 10 }

        list.scrollToPosition(9)
        // Scrolling only asks for a position, and rowAt forces the layout pass, so the list really
        // sits at its last row before the drag.
        rowAt(list, 9)
        // A negative drag at the bottom is a load-more pull: ten rows grow to twelve.
        drag(tab.findViewById(R.id.mrl_refresh), -400f)
        waitUntil { list.adapter!!.itemCount == 12 }
        list.scrollToPosition(0)
        rowAt(list, 0)
        // A refresh pull from the top brings the count back to ten, so refreshing replaces the
        // loaded rows rather than adding to them.
        drag(tab.findViewById(R.id.mrl_refresh), 400f)
        waitUntil { list.adapter!!.itemCount == 10 }

        rowAt(list, 0).performClick()
        // Robolectric records the intent instead of starting the activity; nextStartedActivity
        // returns it.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(DetailPicsActivity::class.java.name, next.component!!.className)
        // The "content_id" extra carries the whole NewItemEntity as a Serializable, not just its
        // id.
        assertEquals("pi1", (next.getSerializableExtra("content_id") as NewItemEntity).contentId)
    }

    @Test
    fun findTilesOpenTheListOfTheirCategory() {
        val (main, fragment) = tab(TabFindFragment::class.java)
        val tiles = fragment.view!!.findViewById<RecyclerView>(R.id.recycle_tab_find)
        // The check runs right after setup without waiting, so the four tiles must be there as
        // soon as the tab is created.
        assertEquals(4, tiles.adapter!!.itemCount)
        // Index 2 is the third tile, which the next assertions tie to the "vote" category.
        rowAt(tiles, 2).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(FindsActivity::class.java.name, next.component!!.className)
        assertEquals("vote", next.getStringExtra(FindsActivity.ModelKey))
    }
}
