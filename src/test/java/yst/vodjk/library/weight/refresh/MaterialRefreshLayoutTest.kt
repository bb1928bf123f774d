package yst.vodjk.library.weight.refresh

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MaterialRefreshLayoutTest {

    private fun pull(layout: MaterialRefreshLayout, vararg ys: Float) {
        val t = SystemClock.uptimeMillis()
        ys.forEachIndexed { i, y ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                ys.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, 50f, y, 0))
        }
    }

    @Test
    fun pullDownRefreshesAndPullUpLoadsMoreOnlyWhenOn() {
        val layout = MaterialRefreshLayout(RuntimeEnvironment.getApplication())
        layout.addView(View(layout.context))
        layout.layout(0, 0, 320, 480)
        val calls = mutableListOf<String>()
        layout.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) { calls.add("refresh") }
            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout) { calls.add("more") }
            override fun onfinish() { calls.add("finish") }
        })

        pull(layout, 300f, 200f, 10f, 10f)
        pull(layout, 10f, 100f, 300f, 300f)
        layout.finishRefresh()
        layout.setLoadMore(true)
        pull(layout, 300f, 200f, 10f, 10f)

        assertEquals(listOf("refresh", "finish", "more"), calls)
    }
}
