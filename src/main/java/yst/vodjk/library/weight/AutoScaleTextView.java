/*
 * Single-line TextView that shrinks its font until the text fits the width left inside the
 * padding. Both text changes and width changes call autoScaleText, which measures with a private
 * copy of the paint. It starts from the text size captured at construction and steps down one
 * pixel at a time, never going below minTextSize.
 */
package yst.vodjk.library.weight;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 可以根据宽度自动调整文字大小的ＴｅｘｔＶｉｅｗ
 */
public class AutoScaleTextView extends AppCompatTextView {
    /**
     * Lower bound in pixels for the shrinking loop.
     */
    private float minTextSize = 4f;
    private Paint paint;
    private float originalTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
        setLines(1);
        initPaint();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                              final int after) {
        autoScaleText(text.toString(), getWidth());
        super.onTextChanged(text, start, before, after);
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.set(this.getPaint());
        // Captured once, so every rescale starts from the inflated size rather than a size already
        // shrunk by an earlier pass.
        originalTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if (w != oldw) {
            autoScaleText(getText().toString(), w);
        }
    }

    private void autoScaleText(final String text, final int viewWidth) {
        // Before layout the width is 0, so text set early is only scaled once onSizeChanged
        // reports a width.
        if (viewWidth <= 0) {
            return;
        }
        final int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        float trySize = originalTextSize;
        paint.setTextSize(trySize);
        while ((paint.measureText(text) > availableWidth)) {
            trySize--;
            if (trySize <= minTextSize) {
                trySize = minTextSize;
                break;
            }
            paint.setTextSize(trySize);
        }
        // trySize is in pixels but setTextSize(float) takes sp, so it is divided by scaledDensity;
        // e.g. 30px at scaledDensity 3 becomes 10sp.
        setTextSize(pxToSp(getContext(), trySize));
    }

    public static float pxToSp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }

}
