/*
 * ImageView subclass that only stores a listener passed to setAnimListener; the listener interface
 * declares no methods.
 */
package yst.vodjk.library.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FrameAnimImage extends ImageView {

    private OnFrameAnimationListener animListener;

    public FrameAnimImage(Context context) {
        super(context);
    }

    public FrameAnimImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public FrameAnimImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimListener(OnFrameAnimationListener animListener){
        this.animListener=animListener;
    }



    /**
     * Empty interface, so implementers have nothing to override.
     */
    public interface OnFrameAnimationListener{
    }


}
