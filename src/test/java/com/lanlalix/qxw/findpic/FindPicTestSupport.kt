package com.lanlalix.qxw.findpic

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View

/** Drags a pull-to-refresh layout by dy pixels (down: refresh, up: load more). */
fun pull(view: View, dy: Float) {
    val t = SystemClock.uptimeMillis()
    val x = view.width / 2f
    val y = view.height / 2f
    for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2,
            MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy)) {
        val ev = MotionEvent.obtain(t, t, action, x, at, 0)
        view.dispatchTouchEvent(ev)
        ev.recycle()
    }
}

/** True when a pull-to-refresh layout shows no progress indicator (its refresh or load more has finished). */
fun settled(layout: View) = (0 until (layout as android.view.ViewGroup).childCount)
        .none { layout.getChildAt(it) is android.widget.ProgressBar && layout.getChildAt(it).visibility == View.VISIBLE }

/** The row view at a position, after laying the list out. */
fun rowAt(list: RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 480, 2000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
