/*
 * Hooks a GestureImageView2 uses to ask its host for layout, redraws and resets; FinalProcessor
 * also reads the finished bitmap through getFinalBitmap.
 */
package com.quavitix.photos.imageprocs;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface ViewCallback<T extends GestureImageView2> {
    void requestLayout();

    void onReset();

    void onTransformChanged(RectF rectF, RectF rectF2, boolean animate);

    void onChanged();

    Bitmap getFinalBitmap();
}
