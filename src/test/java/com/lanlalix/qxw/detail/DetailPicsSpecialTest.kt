/*
 * Tests the picture gallery, the special-topic list and the web video page under Robolectric
 * against the local news server. The gallery test reads the page counter and notes as it turns
 * pages and toggles collecting. The special tests open topic 3001 through openSpecial, which waits
 * until the list holds its header, two group titles and eight entries. They check tag scrolling,
 * that a repeated intent does not double the list, and thumbnail rows. One test edits the server's
 * shared data in place and empties the edited array again in finally.
 */
package com.lanlalix.qxw.detail

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.set.CollectionInfo
import com.lanlalix.qxw.findpic.rowAt
import com.lanlalix.qxw.ui.view.home.detail.DetailPicsActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailSpecialActivity
import com.lanlalix.qxw.ui.view.home.detail.WebVideoActivity
import com.lanlalix.qxw.utils.RealmMannager
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailPicsSpecialTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            NewsServer.start()
        }
    }

    private val app: Context get() = RuntimeEnvironment.getApplication()

    private fun text(a: View, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * A getter, so each access builds a fresh intent for special 3001 under the info key.
     */
    private val special get() = Intent(app, DetailSpecialActivity::class.java).putExtra("info", NewItemEntity("3001", "special"))

    private fun specialList(a: DetailSpecialActivity) = a.view<RecyclerView>(R.id.recycle_special)

    /** Opens special topic 3001 and waits for its list: the header, two group titles and eight entries. */
    private fun openSpecial(): ActivityController<DetailSpecialActivity> =
            Robolectric.buildActivity(DetailSpecialActivity::class.java, special).setup()
                    .also { c -> waitUntil { specialList(c.get()).adapter?.itemCount == 1 + 2 + 8 } }

    @Test
    fun galleryShowsPageNumberAndNotes() {
        val intent = Intent(app, DetailPicsActivity::class.java).putExtra("content_id", NewItemEntity("2001", "picture"))
        val a = Robolectric.buildActivity(DetailPicsActivity::class.java, intent).setup().get()
        val root = a.window.decorView
        // The total reads "/3" once the three pictures of 2001 have arrived, and the counter
        // starts at 1 on the first picture's note.
        waitUntil { text(root, R.id.tv_pic_all) == "/3" }
        assertEquals("1", text(root, R.id.tv_pic_current))
        assertEquals("起点站的站台", text(root, R.id.tv_indicator_des))

        // Switching to page index 1 moves the counter to 2 and the note to the second picture's.
        a.view<ViewPager>(R.id.vp_photo).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", text(root, R.id.tv_pic_current))
        assertEquals("换乘站的大厅", text(root, R.id.tv_indicator_des))

        val collect = a.view<ImageView>(R.id.iv_pic_collection)
        collect.performClick()
        assertNotNull(RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", "2001"))
        // Collecting is shown through the icon's resource, checked together with the stored record
        // on each toggle.
        assertEquals(R.mipmap.ic_lover_press, shadowOf(collect.drawable).createdFromResId)
        collect.performClick()
        assertNull(RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", "2001"))
        assertEquals(R.mipmap.pic_system_collection, shadowOf(collect.drawable).createdFromResId)
    }

    @Test
    fun specialListsTwoGroupsAndTagScrollsToGroup() {
        val a = openSpecial().get()
        val list = specialList(a)
        // Idling 100 ms lets the list lay out its rows, so row 0, the header with its tag views,
        // can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val manager = list.layoutManager as LinearLayoutManager
        val tags = manager.findViewByPosition(0)!!.findViewById<ViewGroup>(R.id.iv_special_tag)
        (0 until tags.childCount).map { tags.getChildAt(it) }.first { (it as? TextView)?.text == "公交" }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("公交", text(manager.findViewByPosition(manager.findFirstVisibleItemPosition())!!, R.id.tv_expand_all_title))

        a.view<View>(R.id.iv_vtb_imgbtn1).performClick()
        assertNotNull(RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", "3001"))
    }

    @Test
    fun aNewIntentListsTheSpecialOnce() {
        // Reopening the same special through a new intent must swap in a new adapter that still
        // holds 11 rows, not 22.
        val controller = openSpecial()
        val list = specialList(controller.get())
        val first = list.adapter
        controller.newIntent(special)
        waitUntil { list.adapter !== first }
        assertEquals(1 + 2 + 8, list.adapter!!.itemCount)
    }

    @Test
    fun specialArticleWithTwoThumbnailsShowsThemInTheThumbsRow() {
        // Reaches into the server's stored JSON for the first entry of special 3001's first group,
        // then gives it two thumbnails.
        val first = NewsServer.get().data["detail/contents"]!!.asJsonObject.getAsJsonObject("3001").getAsJsonObject("extend")
                .getAsJsonArray("special")[0].asJsonObject.getAsJsonArray("contents")[0].asJsonObject
        val thumb = first.getAsJsonArray("thumb")
        thumb.add("pics/1001-1.png")
        thumb.add("pics/1001-2.png")
        try {
            // Row 2 is that entry: row 0 is the header and row 1 the first group's title.
            val row = rowAt(specialList(openSpecial().get()), 2)
            assertEquals("城市新闻：地铁新线开通", text(row, R.id.pic_title))
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.linear_thumbs).visibility)
        } finally {
            // Removes every element so that later tests on the same server see an empty thumb
            // list.
            while (thumb.size() > 0) thumb.remove(0)
        }
    }

    @Test
    fun webVideoPageLoadsTheItemsAddress() {
        val item = NewItemEntity("1002", "video")
        item.url = NewsServer.start() + "/video/1002.html"
        val intent = Intent(app, WebVideoActivity::class.java).putExtra("content_id", item)
        val a = Robolectric.buildActivity(WebVideoActivity::class.java, intent).setup().get()
        assertEquals(item.url, web(a.view<WebView>(R.id.wrap)).lastLoadedUrl)
    }
}
