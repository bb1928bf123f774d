/*
 * Drives the comments screen of a topic under Robolectric against the local news server, checking
 * paging on pull-up, opening all replies of a comment, and posting after login. Each test builds
 * CommentsActivity with a topic id in its intent. Replies arrive off the main thread, so the test
 * polls with waitUntil until the adapter's data reaches an expected size before it asserts. After
 * every test, awaitBackgroundWork lets late replies land before the next test's set-up.
 */
package com.lanlalix.qxw.detail

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.home.CommentItem
import com.lanlalix.qxw.entity.home.CommentsInfo
import com.lanlalix.qxw.home.drag
import com.lanlalix.qxw.ui.view.home.comment.CommentEditActivity
import com.lanlalix.qxw.ui.view.home.comment.CommentsActivity
import com.lanlalix.qxw.ui.view.home.comment.CommmentAllActivity
import com.lanlalix.qxw.ui.view.set.login.LoginActivity
import com.lanlalix.qxw.weight.MultiStateView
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
import yst.vodjk.library.weight.refresh.MaterialRefreshLayout

@RunWith(RobolectricTestRunner::class)
class CommentsTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // Runs once before any test in the class, so the first request each activity makes has
            // a server to reach.
            NewsServer.start()
        }
    }

    /**
     * A getter rather than a stored value, because Robolectric gives each test a fresh
     * application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * setup() carries the activity through creation to resumed, so its first load has begun on
     * return; it does not wait for data.
     */
    private fun comments(topic: String): CommentsActivity {
        val intent = Intent(app, CommentsActivity::class.java).putExtra(CommentsActivity.CommentKey, topic)
        return Robolectric.buildActivity(CommentsActivity::class.java, intent).setup().get()
    }

    /**
     * The adapter's backing list, with the element type chosen by the caller and unchecked, so a
     * wrong T only fails when an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> items(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun commentListPagesOnLoadMore() {
        // Topic 1003 holds more comments than one page: 20 arrive first, and 25 in all after
        // loading more.
        val a = comments("1003")
        val list = a.view<RecyclerView>(R.id.recycle_refresh)
        waitUntil { items<CommentsInfo>(list).size == 20 }
        val refresh = a.view<MaterialRefreshLayout>(R.id.mrl_refresh)
        // A negative drag starting at y 500 pulls the list up past its end, which the refresh
        // layout takes as a request for the next page.
        drag(refresh, -400f, y = 500f)
        waitUntil { items<CommentsInfo>(list).size == 25 }
        // The list runs newest first, so with both pages in, index 0 holds comment 25 and index 24
        // comment 1.
        assertEquals("第25条评论", items<CommentsInfo>(list)[0].content)
        assertEquals("第1条评论", items<CommentsInfo>(list)[24].content)
    }

    @Test
    fun allRepliesOfACommentOpenFromTheList() {
        val a = comments("1001")
        val list = a.view<RecyclerView>(R.id.recycle_refresh)
        waitUntil { items<CommentsInfo>(list).size == 2 }
        // Without a measure and a layout (320 by 2000 here) the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 320, 2000)
        val more = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.iv_comment_all)
        // The label is built from the first comment's reply count, 2 here.
        assertEquals("全部2条回复 >", more.text.toString())
        more.performClick()
        // The click only records the intent it starts, so the test builds the replies screen from
        // that intent.
        val next = shadowOf(a).nextStartedActivity
        val all = Robolectric.buildActivity(CommmentAllActivity::class.java, next).setup().get()
        val replies = all.view<RecyclerView>(R.id.recycle_refresh)
        waitUntil { items<CommentItem>(replies).size == 2 }
        assertEquals("是啊，上班方便多了", items<CommentItem>(replies)[0].content)
    }

    @Test
    fun postingNeedsLoginAndAPostedCommentShowsInTheList() {
        val a = comments("1002")
        val list = a.view<RecyclerView>(R.id.recycle_refresh)
        // Topic 1002 starts with no comments, so the state view settling on empty shows that its
        // first load has finished.
        waitUntil { a.view<MultiStateView>(R.id.msv_comments).viewState == MultiStateView.VIEW_STATE_EMPTY }
        a.view<View>(R.id.txt_my_comments).performClick()
        // With no member stored, writing a comment leads to login instead.
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // After login, the comment posted for topic 1002 shows in the already open list, under the
        // stored member's name.
        logIn(app, "新读者")
        sendComment(app, Intent().putExtra(CommentEditActivity.TopicId, "1002"), "我也来说两句")
        waitUntil { items<CommentsInfo>(list).size == 1 }
        assertEquals("我也来说两句", items<CommentsInfo>(list)[0].content)
        assertEquals("新读者", items<CommentsInfo>(list)[0].createdby_username)
    }
}
