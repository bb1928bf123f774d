/*
 * A ViewGroup that builds one TextView per tag string and places them left to right, starting a
 * new row when the next tag would pass the right padding edge. onMeasure and onLayout walk the
 * children with the same wrapping rule, so the height measured matches the rows laid out. The
 * spacing set in setData separates tags both across and between rows.
 */
package yst.vodjk.library.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays tags out in rows that wrap; a tap on a tag hands its text to the OnSelectedListener.
 */
public class TagViewGroup extends ViewGroup {

    public interface OnSelectedListener {
        void onSelected(String tag);
    }

    public static class UiConfig {
    }

    private int spacing;

    public TagViewGroup(Context context) {
        super(context);
    }

    public TagViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any earlier tags are removed first, so each call replaces the set. The listener may be null;
     * taps then do nothing.
     */
    public void setData(UiConfig config, String[] tags, final OnSelectedListener listener) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Spacing is 8dp and vertical padding is 6dp, with horizontal padding twice that,
        // converted to pixels by screen density.
        spacing = (int) (8 * density);
        int padding = (int) (6 * density);
        for (final String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextColor(Color.DKGRAY);
            tv.setBackgroundColor(0xFFF2F2F2);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(padding * 2, padding, padding * 2, padding);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(tag);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width left for tags after the group's own left and right padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured against the group's own specs, which measureChild reduces by
            // the group's padding.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check keeps a tag wider than the whole row on the current row instead of
            // opening an empty one. With maxWidth 300, spacing 16 and widths 120, 120, 100: x goes
            // 0, 136, 272, and 272 + 100 > 300, so the third tag starts row two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // x includes the spacing after each tag, so the next check compares where the next tag
            // would start plus its width.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the spec's full size; the height is the rows plus vertical padding,
        // limited by the height spec through resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This rule must stay the same as in onMeasure, or tags would be placed outside the height
        // that was measured.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
