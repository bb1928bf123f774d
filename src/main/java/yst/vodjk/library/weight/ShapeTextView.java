/*
 * TextView that draws its text itself, centred and filled with a horizontal two-colour gradient
 * across the measured width; TextView's own onDraw is never called.
 */
package yst.vodjk.library.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ShapeTextView extends AppCompatTextView {

    private LinearGradient gradient;//渐变
    private int measuredWidth=0;
    private Rect textBounds=new Rect();
    private Paint paint;

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        measuredWidth = getMeasuredWidth();
        paint = getPaint();
        String mTipText = getText().toString();
        paint.getTextBounds(mTipText, 0,mTipText.length(),textBounds);
        // A gradient is built each frame so it follows the current width; it runs from the left
        // edge to measuredWidth and repeats past it.
        gradient= new LinearGradient(0, 0, measuredWidth , 0, new int[]{0xFFF5D06D, 0xFFFBA286},
                null, Shader.TileMode.REPEAT); //设置渐变
        // The shader goes onto the view's own paint from getPaint, so that paint keeps it after
        // this call.
        paint.setShader(gradient);
        canvas.drawText(mTipText,getMeasuredWidth()/2-textBounds.width()/2, getMeasuredHeight()/2+textBounds.height()/2 , paint);
    }
}
