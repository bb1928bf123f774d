/*
 * Zooms by scaling the whole view with setScaleX/Y rather than the image matrix. Pinches multiply
 * the current scale and double taps toggle between 1 and 2, and both go through setZoom's clamp to
 * the range 1 to 3. Every touch goes to both detectors and is consumed. While zoomed, the parent
 * is asked not to intercept, so an enclosing pager stays on this page.
 */
package yst.vodjk.library.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView the user can zoom: pinch between 1x and 3x, double tap to switch 1x/2x.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch is multiplicative: scale 1.5 with factor 1.2 becomes 1.8, and 2.8 with
                // 1.2 gives 3.36, clamped to 3.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1, such as 1.3 after a pinch, returns to 1; at exactly 1 it goes
                // to 2.
                setZoom(scale > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    private void setZoom(float newScale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // View scaling works around the view's pivot, its centre by default, and there is no
        // panning.
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
