/*
 * Callback interface that hands a loaded Bitmap to its implementer.
 */
package yst.vodjk.library.utils.fresco;

import android.graphics.Bitmap;

public interface ResultLoadImage {

    void onResult(Bitmap bitmap);

}
