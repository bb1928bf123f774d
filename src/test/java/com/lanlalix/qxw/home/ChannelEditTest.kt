/*
 * Robolectric test for the channel editor. It seeds Realm with channels in use (isuse 0) and
 * unused ones (-1), and starts EditerChannelActivity with "current" 1. Its clicks and drags move
 * and reorder cells between the used and other grids. Clicking an "other" cell moves it only after
 * clickDone has switched the editor into edit mode. The second clickDone saves the grids to Realm
 * and posts one EBChannalEditer, which ChannelEvents collects.
 */
package com.lanlalix.qxw.home

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.ui.view.home.EditerChannelActivity
import com.lanlalix.qxw.utils.RealmMannager
import com.lanlalix.qxw.weight.drag.OtherAdapter
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChannelEditTest {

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
     * Reads the names straight from the OtherAdapter's list, so the check follows the adapter's
     * data rather than the drawn cells.
     */
    private fun names(grid: GridView) = (grid.adapter as OtherAdapter).channelList.map { it.name }

    private fun center(view: View) = floatArrayOf(view.left + view.width / 2f, view.top + view.height / 2f)

    // long press on the grid's cell [from], then drag the finger onto cell [to]
    private fun dragCell(grid: GridView, from: Int, to: Int) {
        // One timestamp serves as both downTime and eventTime for every event of the gesture.
        val t = SystemClock.uptimeMillis()
        val start = center(grid.getChildAt(from))
        val end = center(grid.getChildAt(to))
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start[0], start[1], 0))
        // Advancing the looper 800 ms with the finger down lets a long-press timer fire before the
        // finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        for (i in 1..10) {
            // Ten steps along x only, each a tenth of the way; at i = 5 the finger is halfway
            // between the two centres. The UP event below uses the target's y.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, start[0] + (end[0] - start[0]) * i / 10, start[1], 0))
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, end[0], end[1], 0))
        // Runs anything the drop posted before the caller checks the grid.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun channelsMoveBetweenGridsAreReorderedAndSaved() {
        RealmMannager.getInstance().saveAll(listOf(nav("1", "推荐", 0), nav("2", "要闻", 0), nav("3", "本地", 0, true),
                nav("4", "体育", 0), nav("5", "科技", -1), nav("6", "财经", -1)))
        val intent = Intent(RuntimeEnvironment.getApplication(), EditerChannelActivity::class.java).putExtra("current", 1)
        val editor = Robolectric.buildActivity(EditerChannelActivity::class.java, intent).setup().get()
        val used = editor.findViewById<GridView>(R.id.userGridView)
        val other = editor.findViewById<GridView>(R.id.otherGridView)
        val posted = ChannelEvents()

        // Outside edit mode the click leaves the other grid unchanged.
        other.performItemClick(other.getChildAt(0), 0, 0)
        assertEquals(listOf("科技", "财经"), names(other))

        clickDone(editor)
        other.performItemClick(other.getChildAt(0), 0, 0)
        // Advances the looper 300 ms so work posted with a delay up to then has run before the
        // grids are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf("推荐", "要闻", "本地", "体育", "科技"), names(used))
        assertEquals(listOf("财经"), names(other))

        // Dragging cell 3 onto cell 1 inserts 体育 at index 1 and shifts 要闻 and 本地 one place right.
        dragCell(used, 3, 1)
        assertEquals(listOf("推荐", "体育", "要闻", "本地", "科技"), names(used))

        clickDone(editor)
        // Realm now holds the edited order as isuse 0 and the leftover channel as -1.
        assertEquals(listOf("推荐", "体育", "要闻", "本地", "科技"), navs(0).map { it.name })
        assertEquals(listOf("财经"), navs(-1).map { it.name })
        // "current" was 1 (要闻); after the reorder 要闻 sits at index 2, the index the event reports.
        assertEquals(2, posted.events.single().seclectToIndex)
        assertEquals(listOf("推荐", "体育", "要闻", "本地", "科技"), posted.events.single().navDatas.map { it.name })
    }
}
