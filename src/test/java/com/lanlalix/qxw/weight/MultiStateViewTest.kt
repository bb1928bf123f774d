package com.lanlalix.qxw.weight

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.lanlalix.qxw.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MultiStateViewTest {

    @Test
    fun showsTheChildOfEachStateAndRetriesFromTheErrorView() {
        val msv = MultiStateView(RuntimeEnvironment.getApplication())
        val content = TextView(msv.context)
        msv.addView(content)
        var retries = 0
        msv.setRetryOnClick(object : MultiStateView.OnRetryClick {
            override fun onRetry() {
                retries++
            }
        })
        val error = (msv.findViewById<TextView>(R.id.tv_state_error).parent as View)
        val empty = (msv.findViewById<TextView>(R.id.tv_state_empty).parent as View)

        assertEquals(View.VISIBLE, content.visibility)
        msv.setViewState(MultiStateView.VIEW_STATE_LOADING)
        assertEquals(View.GONE, content.visibility)
        assertEquals(View.GONE, error.visibility)

        msv.setErrorState(MultiStateView.VIEW_STATE_EMPTY, "nothing")
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("nothing", msv.findViewById<TextView>(R.id.tv_state_empty).text.toString())

        msv.setErrorState(-9921, "offline")
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, empty.visibility)
        assertEquals("offline", msv.findViewById<TextView>(R.id.tv_state_error).text.toString())
        error.performClick()
        assertEquals(1, retries)

        msv.setViewState(MultiStateView.VIEW_STATE_CONTENT)
        assertTrue(content.visibility == View.VISIBLE && error.visibility == View.GONE)
    }
}
