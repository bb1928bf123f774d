/*
 * Robolectric tests for the saved-articles list and the followed-account detail screen, run
 * against the NewsServer routes shared through MeTest. Collections are saved straight into
 * RealmMannager before AttentionsActivity is built, so the screen finds them on its first load.
 * The detail screen is opened with the ContentKey extra set to "wm1". Its follow state is checked
 * both on the follow icon and in MeRoutes.follows, under the logged-in member's userAuth.
 * Asynchronous loads are awaited with waitUntil rather than assumed to be finished after setup.
 */
package com.lanlalix.qxw.me

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.graphics.ColorUtils
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.set.CollectionInfo
import com.lanlalix.qxw.findpic.rowAt
import com.lanlalix.qxw.home.drag
import com.lanlalix.qxw.ui.view.home.detail.DetailNewsActivity
import com.lanlalix.qxw.ui.view.set.attention.AticlesFragment
import com.lanlalix.qxw.ui.view.set.attention.AttentionDetailActivity
import com.lanlalix.qxw.ui.view.set.attention.AttentionsActivity
import com.lanlalix.qxw.ui.view.set.attention.CirclesFragment
import com.lanlalix.qxw.utils.RealmMannager
import com.lanlalix.qxw.weight.MultiStateView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import newsserver.MeRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttentionTest : MeTest() {

    @Test
    fun myCollectionsShowWhatWasCollectedElseTheEmptyState() {
        // Built before anything is saved, so its state view must read 2 here, against 0 further
        // down once a collection exists.
        val empty = Robolectric.buildActivity(AttentionsActivity::class.java).setup().get()
        assertEquals(2, empty.find<MultiStateView>(R.id.msv_attention_stateNews).viewState)
        // An empty thumb list gives a row with no thumbnails, unlike the two-image case in the
        // next test.
        RealmMannager.getInstance().save(CollectionInfo(NewItemEntity("9101", "article").apply { title = "收藏的文章"; source = "鹊仙网"; thumb = arrayListOf() }))
        val controller = Robolectric.buildActivity(AttentionsActivity::class.java).setup()
        // A second resume happens before any check, so the assertions below must hold after it,
        // not only after the first resume.
        val screen = controller.pause().resume().get()
        assertEquals(0, screen.find<MultiStateView>(R.id.msv_attention_stateNews).viewState)
        val list = screen.find<RecyclerView>(R.id.recycle_attentions)
        // Rows are bound after a layout pass, so the holder at position 0 is polled for instead of
        // read straight after setup.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // one "no more" footer, however often the screen resumes
        assertEquals(1, (list.findViewHolderForAdapterPosition(1)!!.itemView as android.view.ViewGroup).childCount)
        assertEquals("收藏的文章", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txt_title).text.toString())
        // Tapping the row must start DetailNewsActivity; the shadow records the started intent
        // instead of launching it.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(DetailNewsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun collectedArticleWithTwoThumbnailsShowsThemInTheThumbsRow() {
        RealmMannager.getInstance().save(CollectionInfo(NewItemEntity("9102", "article").apply { title = "两图文章"; source = "鹊仙网"; thumb = arrayListOf("pics/a.png", "pics/b.png") }))
        val list = Robolectric.buildActivity(AttentionsActivity::class.java).setup().get().find<RecyclerView>(R.id.recycle_attentions)
        // Two thumbnail paths must make the thumbs row visible; rowAt is used to reach the row at
        // position 0.
        assertEquals(View.VISIBLE, rowAt(list, 0).findViewById<View>(R.id.linear_thumbs).visibility)
    }

    @Test
    fun weMediaTabTitlesReadOnTheirBar() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AttentionDetailActivity::class.java).putExtra(AttentionDetailActivity.ContentKey, "wm1")
        val bar = Robolectric.buildActivity(AttentionDetailActivity::class.java, intent).setup().get().find<SmartTabLayout>(R.id.stl_attention_smart_tab)
        // The bar's background must be a plain ColorDrawable for this cast. Each tab title's text
        // colour must contrast with it at least 3:1, and the two titles must differ in colour.
        val background = (bar.background as ColorDrawable).color
        val titles = (0..1).map { (bar.getTabAt(it) as TextView).currentTextColor }
        titles.forEach { assertTrue(ColorUtils.calculateContrast(it, background) >= 3) }
        assertNotEquals(titles[0], titles[1])
    }

    /**
     * Adapter item count of the list a fragment shows in its recycle_refresh view; both attention
     * fragments are read through this id.
     */
    private fun rows(fragment: Fragment) = fragment.view!!.findViewById<RecyclerView>(R.id.recycle_refresh).adapter!!.itemCount

    @Test
    fun weMediaDetailFollowArticlesAndCircle() {
        // Following needs a member: logIn stores the seed member, whose userAuth auth-1 is the key
        // read from MeRoutes.follows.
        logIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), AttentionDetailActivity::class.java).putExtra(AttentionDetailActivity.ContentKey, "wm1")
        val screen = Robolectric.buildActivity(AttentionDetailActivity::class.java, intent).setup().get()
        waitUntil { screen.find<TextView>(R.id.iv_attention_title).text.toString() == "鹊仙科技" }
        val follow = screen.find<ImageView>(R.id.iv_attention_follow)
        // Each tap toggles the follow. The icon switches resource once the call returns, and the
        // server's set for auth-1 first gains and then loses wm1.
        follow.performClick()
        waitUntil { shadowOf(follow.drawable).createdFromResId == R.mipmap.fllow_cancle }
        assertTrue(MeRoutes.follows["auth-1"]!!.contains("wm1"))
        follow.performClick()
        waitUntil { shadowOf(follow.drawable).createdFromResId == R.mipmap.fllow_pressable }
        assertFalse(MeRoutes.follows["auth-1"]!!.contains("wm1"))
        val fragments = screen.supportFragmentManager.fragments
        val lists = listOf(fragments.first { it is AticlesFragment }, fragments.first { it is CirclesFragment })
        // The first page of both lists must hold 10 rows before paging is tried.
        waitUntil { lists.all { rows(it) == 10 } }
        // a pull up at the end of each list loads its page 2
        for (list in lists) {
            val recycler = list.view!!.findViewById<RecyclerView>(R.id.recycle_refresh)
            // Scrolls to the last of the 10 rows, then polls until the list can scroll no further
            // down, so the drag starts at the end of the list.
            recycler.scrollToPosition(9)
            waitUntil { !recycler.canScrollVertically(1) }
            // A negative drag of 300 on the refresh layout pulls upward; page 2 adds 2 rows,
            // taking the count from 10 to 12.
            drag(list.view!!.findViewById(R.id.mrl_refresh), -300f)
            waitUntil { rows(list) == 12 }
        }
    }
}
