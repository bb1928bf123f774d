package com.lanlalix.qxw.findpic

import android.support.v7.widget.RecyclerView
import android.view.View

/** The row view at a position, after laying the list out. */
fun rowAt(list: RecyclerView, position: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 480, 2000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
