package com.quavitix.photos.imagefilters;

import android.graphics.Bitmap;

import com.quavitix.photos.imagefilters.allocation.AllocationSource;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imagefilters.parameters.RangeParameter;

/**
 * Adds value × 255 / 200 to each colour channel (value -100..100): 100 lifts mid grey 128 to 255.
 */
public class ImageFilterBrightness extends ImageFilter {

    public ImageFilterBrightness(AllocationSource allocations) {
        super(allocations);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        final float offset = ((RangeParameter) parameter).getValue() * 255f / 200f;
        return applyPixels(bitmap, (pixels, width, height) -> {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                pixels[i] = (c & 0xff000000)
                        | clamp(((c >> 16) & 0xff) + offset) << 16
                        | clamp(((c >> 8) & 0xff) + offset) << 8
                        | clamp((c & 0xff) + offset);
            }
        });
    }
}
