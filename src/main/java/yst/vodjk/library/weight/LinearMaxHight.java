/*
 * RelativeLayout whose height is capped at half the display height, computed once in the
 * constructor from the default display. onMeasure clamps the size in the incoming height spec to
 * that cap in all three measure modes and keeps the mode before handing it to RelativeLayout.
 */
package yst.vodjk.library.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class LinearMaxHight extends RelativeLayout {

    private float maxHeight ;

    public LinearMaxHight(Context context) {
        this(context,null);
    }

    public LinearMaxHight(Context context,AttributeSet attrs) {
        super(context, attrs);
        maxHeight=getScreenHeight(context)/2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize= MeasureSpec.getSize(heightMeasureSpec);
        if(heightMode==MeasureSpec.EXACTLY){
            // Example: on a 1920px display the cap is 960, so an EXACTLY spec of 1200 becomes
            // EXACTLY 960, while 800 passes unchanged.
            if(!(heightSize<=maxHeight)) { heightSize= (int) maxHeight; }}
        if(heightMode==MeasureSpec.UNSPECIFIED){
            if(!(heightSize<=maxHeight)) { heightSize= (int) maxHeight; }}
        if(heightMode==MeasureSpec.AT_MOST){
            if(!(heightSize<=maxHeight)) { heightSize= (int) maxHeight; }
        }
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(heightSize,heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private int getScreenHeight(Context context){
        WindowManager wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
