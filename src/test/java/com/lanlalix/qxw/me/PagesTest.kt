package com.lanlalix.qxw.me

import android.widget.Button
import android.widget.EditText
import com.lanlalix.qxw.R
import com.lanlalix.qxw.ui.view.set.SuggestActivity
import newsserver.MeRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PagesTest : MeTest() {

    @Test
    fun feedbackNeedsTextAndAValidEmailThenReachesTheServer() {
        val screen = Robolectric.buildActivity(SuggestActivity::class.java).setup().get()
        val send = screen.find<Button>(R.id.btn_login)
        send.performClick()
        assertEquals("请输入反馈意见!", ShadowToast.getTextOfLatestToast())
        screen.find<EditText>(R.id.et_question_desc).setText("字太小了")
        send.performClick()
        assertEquals("请输入邮箱地址!", ShadowToast.getTextOfLatestToast())
        screen.find<EditText>(R.id.et_question_email).setText("reader@example")
        send.performClick()
        assertEquals("输入邮箱地址有误!", ShadowToast.getTextOfLatestToast())
        screen.find<EditText>(R.id.et_question_email).setText("reader@example.com")
        send.performClick()
        waitFor("the thanks") { ShadowToast.getTextOfLatestToast() == "反馈成功!" }
        assertEquals("字太小了", MeRoutes.feedback.last().get("content").asString)
        assertEquals(true, screen.isFinishing)
    }
}
