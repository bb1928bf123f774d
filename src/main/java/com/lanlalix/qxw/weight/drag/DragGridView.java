/*
 * Reorders the selected-channel grid by dragging. A long press on any item but the first records
 * its position and puts the adapter, which must be a DragAdapter, into edit mode. While a position
 * is recorded, onTouchEvent consumes all events, moves the item into each cell the finger reaches,
 * and clears the position on release or cancel.
 */
package com.lanlalix.qxw.weight.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 已选择频道的网格：长按一个频道 (第一个除外) 进入编辑模式并拖动它，经过的格子与它交换位置
 */
public class DragGridView extends OtherGridView implements AdapterView.OnItemLongClickListener {

    /**
     * INVALID_POSITION means no drag is active, and touches go to normal GridView handling.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            return false;
        }
        dragPosition = position;
        ((DragAdapter) getAdapter()).startEditMode();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition gives INVALID_POSITION over gaps, and position 0 is excluded, so the
            // first cell never moves.
            if (position > 0 && position != dragPosition) {
                ((DragAdapter) getAdapter()).exchange(dragPosition, position);
                // The drag follows the item to its new index, so the next move starts from there.
                dragPosition = position;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
        }
        // Consuming every event keeps the grid from scrolling or clicking during a drag.
        return true;
    }
}
