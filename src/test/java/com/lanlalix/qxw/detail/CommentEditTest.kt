/*
 * Drives CommentEditActivity under Robolectric against the NewsServer, whose DetailRoutes keep
 * posted comments per topic. sendComment opens the activity with the given extras, types the text,
 * taps send and waits until the activity is finishing or a toast has shown. One test posts a reply
 * as a logged-in user and finds it under its master comment; the other posts without logging in
 * and checks that nothing is kept.
 */
package com.lanlalix.qxw.detail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.lanlalix.qxw.R
import com.lanlalix.qxw.ui.view.home.comment.CommentEditActivity
import newsserver.DetailRoutes
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Posts through CommentEditActivity (commentAddPath) and reads what the stand-in server kept. */
fun sendComment(app: Context, extras: Intent, text: String): CommentEditActivity {
    // setClass turns the caller's extras into an explicit intent for the activity, and setup runs
    // it through to the resumed state.
    val edit = Robolectric.buildActivity(CommentEditActivity::class.java, extras.setClass(app, CommentEditActivity::class.java)).setup().get()
    edit.findViewById<EditText>(R.id.et_comment_edit).setText(text)
    edit.findViewById<View>(R.id.tv_send).performClick()
    // Either outcome ends the wait: finishing after a successful post, or a toast after a refused
    // one.
    waitUntil { edit.isFinishing || ShadowToast.shownToastCount() > 0 }
    return edit
}

@RunWith(RobolectricTestRunner::class)
class CommentEditTest {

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

    @Test
    fun replyIsKeptUnderItsMasterComment() {
        // Logs in as the user who will reply.
        logIn(app, "回复者")
        // FollowId and CommentId both name comment 925, so the post is a reply to that comment in
        // topic 1003.
        val edit = sendComment(app, Intent().putExtra(CommentEditActivity.TopicId, "1003").putExtra(CommentEditActivity.FollowId, "925")
                .putExtra(CommentEditActivity.CommentId, "925"), "回复读者1")
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast())
        // The reply must be the last child of comment 925 and carry the master's author as
        // reply_username.
        val master = DetailRoutes.comments["1003"]!!.first { it.get("commentid").asString == "925" }
        val reply = master.getAsJsonArray("children").last().asJsonObject
        assertEquals("回复读者1", reply.get("content").asString)
        assertEquals("读者1", reply.get("reply_username").asString)
        // The activity closes itself after a successful post.
        assertEquals(true, edit.isFinishing)
    }

    @Test
    fun postingWithoutLoginIsRefused() {
        // The comment count before posting, taken as 0 when the topic has no list yet.
        val before = DetailRoutes.comments["2001"]?.size ?: 0
        val edit = sendComment(app, Intent().putExtra(CommentEditActivity.TopicId, "2001"), "没登录也想说")
        // Without a login the activity stays open and the topic's comment count is unchanged.
        assertEquals(false, edit.isFinishing)
        assertEquals(before, DetailRoutes.comments["2001"]?.size ?: 0)
    }
}
