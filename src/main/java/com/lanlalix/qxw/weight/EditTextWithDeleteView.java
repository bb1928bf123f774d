/*
 * Keeps a clear button in the right compound-drawable slot and clears the text when a tap is
 * released over it. The constructor loads and sizes the drawable. The focus and text callbacks
 * both call updateDeleteMark to decide whether it shows. onTouchEvent treats a release as a clear
 * only while that slot is filled.
 */
package com.lanlalix.qxw.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanlalix.qxw.R;

/**
 * An EditText with a delete mark at its end, shown while it has focus and text; tapping the mark
 * clears the text.
 */
public class EditTextWithDeleteView extends AppCompatEditText {

    private final Drawable deleteDrawable;

    public EditTextWithDeleteView(Context context) {
        this(context, null);
    }

    public EditTextWithDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        deleteDrawable = ContextCompat.getDrawable(context, R.drawable.ic_edit_delete);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set once here.
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        // Sets the starting state; with no focus yet, the right slot stays empty.
        updateDeleteMark();
    }

    private void updateDeleteMark() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // were.
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteMark();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is a strip as wide as the icon, just inside the right padding. For example,
        // width 600, padding 20 and icon 48 give x >= 532. Only the release is tested, so a press
        // that starts elsewhere and lifts there also clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - deleteDrawable.getIntrinsicWidth()) {
            // Clearing runs onTextChanged, which hides the mark because the length becomes 0.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateDeleteMark();
    }
}
