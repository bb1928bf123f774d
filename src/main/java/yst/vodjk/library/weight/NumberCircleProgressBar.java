/*
 * Draws a circular progress ring with a percentage in its centre. onDraw works in a square of the
 * smaller side: first a white full ring, then a blue arc sized by progress over maxProgress, then
 * the text progress plus "%". The two setters trigger a redraw from the UI thread or from another
 * thread.
 */
package yst.vodjk.library.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class NumberCircleProgressBar extends View {

    private final Context context;
    private final RectF progressRect;
    private final Paint paint;

    private int maxProgress = 100;
    private int progress = 30;
    private final int strokeWidth = 8;
    private final int textStrokeWidth = 2;

    private String hint1;
    private String hint2;

    public NumberCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        progressRect = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mWidth = getWidth();
        int mHeight = getHeight();
        // Both sides take the smaller value so that the ring is a circle rather than an oval.
        if (mWidth != mHeight) {
            int min = Math.min(mWidth, mHeight);
            mWidth = min;
            mHeight = min;
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // The ring spans the middle half of the square; e.g. a 200px square gives bounds from 50
        // to 150, a 100px diameter.
        progressRect.left = mWidth / 4;
        progressRect.top = mHeight / 4;
        progressRect.right = mWidth * 3 / 4;
        progressRect.bottom = mHeight * 3 / 4;
        canvas.drawArc(progressRect, -90, 360, false, paint);

        paint.setColor(Color.parseColor("#52bff1"));
        // Example: progress 30 of 100 sweeps 108 degrees clockwise from -90, the top of the ring;
        // a maxProgress of 0 makes the float division yield an infinite or NaN angle.
        float sweepAngle = 360 * ((float) progress / (float) maxProgress);
        canvas.drawArc(progressRect, -90, sweepAngle, false, paint);

        // 绘制圆形进度数字
        paint.setStrokeWidth(textStrokeWidth);

        String text = progress + "%";
        // Text size is a sixth of the side, and the baseline sits half a text height below centre;
        // e.g. a 200px side gives size 33 and a baseline at 116.
        int textHeight = mHeight / 6;
        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, mWidth / 2 - textWidth / 2, mHeight / 2 + textHeight / 2, paint);

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * @param maxProgress
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 在 UI 线程调用该函数
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Also writes the percentage into hint2; the off-thread variant does not.
        setHint2(this.progress + "%");
        invalidate();
    }

    /**
     * 在非 UI 线程调用该函数
     *
     * @param progress
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        // postInvalidate queues the redraw onto the UI thread, which lets this be called from a
        // worker thread.
        postInvalidate();
    }

    public String getHint1() {
        return hint1;
    }

    public void setHint1(String hint1) {
        this.hint1 = hint1;
    }

    public String getHint2() {
        return hint2;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }
}
