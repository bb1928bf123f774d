package com.lanlalix.qxw.home

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.lanlalix.qxw.entity.NavData
import com.lanlalix.qxw.entity.eb.EBChannalEditer
import com.lanlalix.qxw.utils.RealmMannager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Shadows.shadowOf

/** A finger drag of [dy] pixels over [view] (down, moves, up), as a pull to refresh (dy > 0) or to load more. */
fun drag(view: View, dy: Float, x: Float = 10f, y: Float = 200f) {
    val t = SystemClock.uptimeMillis()
    fun ev(action: Int, at: Float) = MotionEvent.obtain(t, t, action, x, at, 0).also { view.dispatchTouchEvent(it); it.recycle() }
    ev(MotionEvent.ACTION_DOWN, y)
    for (i in 1..10) ev(MotionEvent.ACTION_MOVE, y + dy * i / 10)
    ev(MotionEvent.ACTION_UP, y + dy)
    shadowOf(Looper.getMainLooper()).idle()
}

/** True when the MaterialRefreshLayout shows no refresh or load-more progress. */
fun settled(layout: View) = (0 until (layout as ViewGroup).childCount).map { layout.getChildAt(it) }
        .filterIsInstance<ProgressBar>().all { it.visibility == View.GONE }

/** Taps the channel editor's edit/done button; idling lets its click debouncing (ButterKnife, a static flag) reset. */
fun clickDone(editor: android.app.Activity) {
    editor.findViewById<View>(com.lanlalix.qxw.R.id.tv_editer).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun nav(id: String, name: String, isuse: Int, isCity: Boolean = false) = NavData(id, name).also {
    it.isuse = isuse
    it.is_city = if (isCity) 1 else 0
}

fun navs(isuse: Int): List<NavData> = RealmMannager.getInstance().findAllEqualTo(NavData::class.java, "isuse", isuse)

/** Collects the EBChannalEditer events posted on EventBus. */
class ChannelEvents {
    val events = ArrayList<EBChannalEditer>()

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onEvent(event: EBChannalEditer) {
        events.add(event)
    }
}
