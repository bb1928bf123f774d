/*
 * A GridView that measures its full content height, so a surrounding scroll container can scroll
 * it.
 */
package com.lanlalix.qxw.weight.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 未选择频道的网格：放在 ScrollView 里，高度展开到全部行
 */
public class OtherGridView extends GridView {

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets GridView measure every row. The shift keeps the value
        // within the 30 bits a MeasureSpec size can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
