/*
 * An AppCompatImageView that adds no behaviour of its own; both constructors pass straight to the
 * superclass, so it works from code and from XML.
 */
package yst.vodjk.library.weight;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The icon view of a share-panel entry.
 */
public class ThumbnailView extends AppCompatImageView {

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
